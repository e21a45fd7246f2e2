/*
 * Holds one contact as /getContacts delivers it: five text fields plus phone and email maps keyed
 * by label. The maps are stored and returned as the same objects, not copied, so entries added
 * through getPhone or getEmail change the contact itself.
 */
package com.minonia.p2p.containers;

import java.util.HashMap;

/**
 * A contact as /getContacts sends it; phone and email map a label to a value.
 */
public class Contact {
	private final String id;
	private final String accountName;
	private final String accountType;
	private final String group;
	private final String displayName;
	private final HashMap<String, String> phone;
	private final HashMap<String, String> email;

	public Contact(String id, String accountName, String accountType, String group, String displayName,
			HashMap<String, String> phone, HashMap<String, String> email) {
		this.id = id;
		this.accountName = accountName;
		this.accountType = accountType;
		this.group = group;
		this.displayName = displayName;
		this.phone = phone;
		this.email = email;
	}

	public Contact(String id, String accountName, String accountType, String group, String displayName) {
		// Starts with empty, writable phone and email maps, which can be filled later through
		// getPhone and getEmail.
		this(id, accountName, accountType, group, displayName, new HashMap<String, String>(), new HashMap<String, String>());
	}

	public final String getId() {
		return id;
	}

	public final String getAccountName() {
		return accountName;
	}

	public final String getAccountType() {
		return accountType;
	}

	public final String getGroup() {
		return group;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final HashMap<String, String> getPhone() {
		return phone;
	}

	public final HashMap<String, String> getEmail() {
		return email;
	}
}
