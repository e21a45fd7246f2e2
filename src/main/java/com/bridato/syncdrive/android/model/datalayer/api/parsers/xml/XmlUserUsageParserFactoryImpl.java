/*
 * Injectable implementation of XmlUserUsageParserFactory with no state; constructing it has no
 * effect.
 */
package com.bridato.syncdrive.android.model.datalayer.api.parsers.xml;

import javax.inject.Inject;

public class XmlUserUsageParserFactoryImpl implements XmlUserUsageParserFactory {

    @Inject
    public XmlUserUsageParserFactoryImpl() {
    }
}
