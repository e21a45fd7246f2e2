/*
 * A type with no members, so any class can serve as a configuration.
 */
package com.bridato.lcc.platform;

public interface Configuration {
}
