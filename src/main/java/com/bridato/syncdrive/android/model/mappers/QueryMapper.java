/*
 * Declares no members and works only as a type; QueryMapperImpl implements it.
 */
package com.bridato.syncdrive.android.model.mappers;

public interface QueryMapper {
}
