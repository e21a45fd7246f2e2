/*
 * Injectable implementation of XmlSummaryParserFactory with no state; constructing it has no
 * effect.
 */
package com.bridato.syncdrive.android.model.datalayer.api.parsers.xml;

import javax.inject.Inject;

public class XmlSummaryParserFactoryImpl implements XmlSummaryParserFactory {

    @Inject
    public XmlSummaryParserFactoryImpl() {
    }
}
