/*
 * Injectable implementation of XmlDvErrorsParserFactory with no state; constructing it has no
 * effect.
 */
package com.bridato.syncdrive.android.model.datalayer.api.parsers.xml;

import javax.inject.Inject;

public class XmlDvErrorsParserFactoryImpl implements XmlDvErrorsParserFactory {

    @Inject
    public XmlDvErrorsParserFactoryImpl() {
    }
}
