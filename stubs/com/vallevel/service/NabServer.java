package com.vallevel.service;

import android.os.Bundle;

import com.vallevel.service.remoteaccess.RemoteAccessContactActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the address-book server that the core service (DeviceServiceApi) talks to. It answers at
 * URL, keeps for each account (known by its auth token) a contact store, its quota, the devices logged in,
 * the device's push token and a log of contact changes. Logins open sessions; a session that expired makes
 * the calls answer SESSION_EXPIRED. The operator methods (addAccount, removeAccount, expireSessions, push)
 * are what a test sets up or sends.
 */
public final class NabServer {
    public static final String URL = "http://127.0.0.1/nab";
    private static final NabServer INSTANCE = new NabServer();

    public enum Answer {
        BAD_TOKEN, TOO_MANY_DEVICES, SESSION_EXPIRED, OVER_QUOTA
    }

    /** A refused request. */
    public static final class Refused extends Exception {
        public final Answer answer;

        Refused(Answer answer) {
            super(answer.name());
            this.answer = answer;
        }
    }

    /** A contact as it travels: its server id (null before its first sync), whether it changed, its data rows. */
    public static final class Contact implements Serializable {
        public String id;
        public boolean dirty;
        public ArrayList<String[]> rows = new ArrayList<String[]>();
    }

    private static final class Account {
        int quota;
        int maxDevices;
        final Set<String> devices = new HashSet<String>();
        String pushToken;
        final Map<String, ArrayList<String[]>> contacts = new LinkedHashMap<String, ArrayList<String[]>>();
        /** {contact id, time of change} */
        final List<Object[]> changes = new ArrayList<Object[]>();
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Account> sessions = new HashMap<String, Account>();
    private int nextId = 1;

    public static NabServer get() {
        return INSTANCE;
    }

    public synchronized void reset() {
        accounts.clear();
        sessions.clear();
    }

    public synchronized void addAccount(String authToken, int quota, int maxDevices) {
        Account account = new Account();
        account.quota = quota;
        account.maxDevices = maxDevices;
        accounts.put(authToken, account);
    }

    public synchronized void removeAccount(String authToken) {
        sessions.values().removeAll(java.util.Collections.singleton(accounts.remove(authToken)));
    }

    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** The message the server sends to the account's push token ("to"), or null when it has none. */
    public synchronized Bundle push(String authToken, String command) {
        Account account = accounts.get(authToken);
        if (account == null || account.pushToken == null) {
            return null;
        }
        Bundle message = new Bundle();
        message.putString("to", account.pushToken);
        message.putString("from", URL);
        message.putString("body", command);
        return message;
    }

    /** The url isn't checked here: an outdated one is refused when a sync starts (INVALID_URL). */
    synchronized String login(String url, String authToken, String deviceId) throws Refused {
        Account account = accounts.get(authToken);
        if (account == null) {
            throw new Refused(Answer.BAD_TOKEN);
        }
        if (!account.devices.contains(deviceId) && account.devices.size() >= account.maxDevices) {
            throw new Refused(Answer.TOO_MANY_DEVICES);
        }
        account.devices.add(deviceId);
        String session = UUID.randomUUID().toString();
        sessions.put(session, account);
        return session;
    }

    /** Ends the session; the device gets no more pushes. */
    synchronized void logout(String session) {
        Account account = sessions.remove(session);
        if (account != null) {
            account.pushToken = null;
        }
    }

    synchronized void setPushToken(String session, String pushToken) throws Refused {
        account(session).pushToken = pushToken;
    }

    /**
     * Takes the device's contacts: a new one (no id, or an id the server lost) is added and gets its id, a
     * changed one replaces the server's. Returns {added, replaced, contacts on the server}.
     */
    synchronized int[] sync(String session, List<Contact> contacts) throws Refused {
        Account account = account(session);
        int added = 0;
        for (Contact contact : contacts) {
            if (contact.id == null || !account.contacts.containsKey(contact.id)) {
                added++;
            }
        }
        if (account.contacts.size() + added > account.quota) {
            throw new Refused(Answer.OVER_QUOTA);
        }
        int replaced = 0;
        for (Contact contact : contacts) {
            boolean isNew = contact.id == null || !account.contacts.containsKey(contact.id);
            if (isNew) {
                contact.id = String.valueOf(nextId++);
            } else if (contact.dirty) {
                replaced++;
            } else {
                continue;
            }
            account.contacts.put(contact.id, contact.rows);
            account.changes.add(new Object[] {contact.id, System.currentTimeMillis()});
        }
        return new int[] {added, replaced, account.contacts.size()};
    }

    /** The server's contacts that are not among the device's ids. */
    synchronized List<Contact> restore(String session, Set<String> deviceIds) throws Refused {
        List<Contact> missing = new ArrayList<Contact>();
        for (Map.Entry<String, ArrayList<String[]>> entry : account(session).contacts.entrySet()) {
            if (!deviceIds.contains(entry.getKey())) {
                Contact contact = new Contact();
                contact.id = entry.getKey();
                contact.rows = new ArrayList<String[]>(entry.getValue());
                missing.add(contact);
            }
        }
        return missing;
    }

    /** {contacts on the server, of them not on the device} */
    synchronized long[] storage(String session, Set<String> deviceIds) throws Refused {
        return new long[] {account(session).contacts.size(), restore(session, deviceIds).size()};
    }

    /**
     * For each contact changed since weekStart (period 1) and since monthStart (period 2), how many times.
     */
    synchronized ArrayList<RemoteAccessContactActivity> activity(String session, long weekStart, long monthStart)
            throws Refused {
        Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
        for (Object[] change : account(session).changes) {
            long time = (Long) change[1];
            if (time >= monthStart) {
                if (!counts.containsKey(change[0])) {
                    counts.put((String) change[0], new int[2]);
                }
                counts.get(change[0])[1]++;
                if (time >= weekStart) {
                    counts.get(change[0])[0]++;
                }
            }
        }
        ArrayList<RemoteAccessContactActivity> activities = new ArrayList<RemoteAccessContactActivity>();
        for (Map.Entry<String, int[]> entry : counts.entrySet()) {
            for (int period = 1; period <= 2; period++) {
                if (entry.getValue()[period - 1] > 0) {
                    activities.add(new RemoteAccessContactActivity(entry.getKey(), period, entry.getValue()[period - 1]));
                }
            }
        }
        return activities;
    }

    private Account account(String session) throws Refused {
        Account account = session != null ? sessions.get(session) : null;
        if (account == null) {
            throw new Refused(Answer.SESSION_EXPIRED);
        }
        return account;
    }
}
