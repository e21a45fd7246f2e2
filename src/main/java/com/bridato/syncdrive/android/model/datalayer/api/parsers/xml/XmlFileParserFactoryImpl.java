/*
 * Injectable implementation of XmlFileParserFactory with no state; constructing it has no effect.
 */
package com.bridato.syncdrive.android.model.datalayer.api.parsers.xml;

import javax.inject.Inject;

public class XmlFileParserFactoryImpl implements XmlFileParserFactory {

    @Inject
    public XmlFileParserFactoryImpl() {
    }
}
