/*
 * Declares no methods; ShareManager receives one at construction.
 */
package com.minonia.containers;

public interface DetailFormatter {
}
