package com.bridato.syncdrive.android.ui.nab;

/**
 * A screen of the wider application that the transfer screens only start.
 */
public class WifiLogin extends NabBaseActivity {
}
