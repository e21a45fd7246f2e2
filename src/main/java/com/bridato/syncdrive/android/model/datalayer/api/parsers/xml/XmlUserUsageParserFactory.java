/*
 * Declares no members; XmlUserUsageParserFactoryImpl is its injectable implementation.
 */
package com.bridato.syncdrive.android.model.datalayer.api.parsers.xml;

public interface XmlUserUsageParserFactory {
}
