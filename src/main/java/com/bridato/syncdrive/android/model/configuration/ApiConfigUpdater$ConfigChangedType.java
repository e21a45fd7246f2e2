package com.bridato.syncdrive.android.model.configuration;

/**
 * Which part of the configuration changed at the last fetch.
 */
public enum ApiConfigUpdater$ConfigChangedType {
    NONE, CARRIER, CLIENT, CARRIER_AND_CLIENT
}
