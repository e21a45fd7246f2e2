/*
 * Injectable implementation of XmlFolderParserFactory with no state; constructing it has no
 * effect.
 */
package com.bridato.syncdrive.android.model.datalayer.api.parsers.xml;

import javax.inject.Inject;

public class XmlFolderParserFactoryImpl implements XmlFolderParserFactory {

    @Inject
    public XmlFolderParserFactoryImpl() {
    }
}
