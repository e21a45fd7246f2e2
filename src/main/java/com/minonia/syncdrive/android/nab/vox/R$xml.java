/*
 * Integer identifiers for three XML resources, settings, accounts and defaults, assigned once in a
 * static initializer.
 */
package com.minonia.syncdrive.android.nab.vox;

public final class R$xml
{
    public final static int xmlSettings;
    public final static int xmlAccounts;
    public final static int xmlDefaults;
    static
    {
        xmlSettings  = 0x7f050000;
        xmlAccounts = 0x7f050001;
        xmlDefaults = 0x7f05000c;
    }
}
