/*
 * Injectable implementation of XmlFolderListParserFactory with no state; constructing it has no
 * effect.
 */
package com.bridato.syncdrive.android.model.datalayer.api.parsers.xml;

import javax.inject.Inject;

public class XmlFolderListParserFactoryImpl implements XmlFolderListParserFactory {

    @Inject
    public XmlFolderListParserFactoryImpl() {
    }
}
