/*
 * A selection with null key, label and detail and zero counts, bytes and icon, so the derived type
 * comes out as PENDING.
 */
package com.minonia.mct.ui.adapters;

public class MctSummaryRow extends MctSelection {
	protected MctSummaryRow() {
		super(null, null, 0, 0, 0, false, 0, null);
	}
}
