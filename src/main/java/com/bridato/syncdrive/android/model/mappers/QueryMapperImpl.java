/*
 * Implements QueryMapper with no state; its @Inject constructor takes no arguments.
 */
package com.bridato.syncdrive.android.model.mappers;

import javax.inject.Inject;

public class QueryMapperImpl implements QueryMapper {

    @Inject
    public QueryMapperImpl() {
    }
}
