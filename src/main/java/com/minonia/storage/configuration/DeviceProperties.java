/*
 * Reports the device type as a single string value.
 */
package com.minonia.storage.configuration;

public interface DeviceProperties {

    String getDeviceValue();
}
