/*
 * Injectable implementation of XmlContentParserFactory with no state; constructing it has no
 * effect.
 */
package com.bridato.syncdrive.android.model.datalayer.api.parsers.xml;

import javax.inject.Inject;

public class XmlContentParserFactoryImpl implements XmlContentParserFactory {

    @Inject
    public XmlContentParserFactoryImpl() {
    }
}
