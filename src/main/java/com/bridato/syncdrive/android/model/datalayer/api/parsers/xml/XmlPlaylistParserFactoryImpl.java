/*
 * Injectable implementation of XmlPlaylistParserFactory with no state; constructing it has no
 * effect.
 */
package com.bridato.syncdrive.android.model.datalayer.api.parsers.xml;

import javax.inject.Inject;

public class XmlPlaylistParserFactoryImpl implements XmlPlaylistParserFactory {

    @Inject
    public XmlPlaylistParserFactoryImpl() {
    }
}
