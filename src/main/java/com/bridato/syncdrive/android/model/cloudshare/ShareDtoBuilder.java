/*
 * Supplies CsDtoBuilder through injection and declares no methods of its own.
 */
package com.bridato.syncdrive.android.model.cloudshare;

import com.minonia.cloudshare.api.dto.CsDtoBuilder;

import javax.inject.Inject;

public class ShareDtoBuilder implements CsDtoBuilder {

    @Inject
    public ShareDtoBuilder() {
    }
}
