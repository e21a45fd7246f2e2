/*
 * Declares no methods; ShareManager takes one at construction.
 */
package com.minonia.cloudshare.api.dto;

public interface CsDtoBuilder {
}
