/*
 * A mutable holder of a contacts sync's figures: when it last succeeded, new, synced, server and
 * to-restore counts, the last status and the accounts. Setters store values as given, and toString
 * prints the four counts and the status.
 */
package com.minonia.syncdrive.android.nab.api;

import com.bridato.syncdrive.android.model.nab.NabErrors;

import java.util.List;

/**
 * What the last contacts sync did and what the server holds.
 */
public class NabSyncInformations {
    /**
     * Has a setter but no getter here, and toString leaves it out.
     */
    private long lastSyncSuccessTime;
    private int lastSyncNewContacts;
    private int totalSyncedCount;
    private int totalServerCount;
    /**
     * Has only a setter; toString shows it as toRestore.
     */
    private int totalContactCountToRestore;
    private NabErrors lastSyncStatus;
    private List<NabAccount> listNabAccount;

    public void setLastSyncSuccessTime(long lastSyncSuccessTime) {
        this.lastSyncSuccessTime = lastSyncSuccessTime;
    }

    public int getLastSyncNewContacts() {
        return lastSyncNewContacts;
    }

    public void setLastSyncNewContacts(int lastSyncNewContacts) {
        this.lastSyncNewContacts = lastSyncNewContacts;
    }

    public int getTotalSyncedCount() {
        return totalSyncedCount;
    }

    public void setTotalSyncedCount(int totalSyncedCount) {
        this.totalSyncedCount = totalSyncedCount;
    }

    public int getTotalServerCount() {
        return totalServerCount;
    }

    public void setTotalServerCount(int totalServerCount) {
        this.totalServerCount = totalServerCount;
    }

    public void setTotalContactCountToRestore(int totalContactCountToRestore) {
        this.totalContactCountToRestore = totalContactCountToRestore;
    }

    public NabErrors getLastSyncStatus() {
        return lastSyncStatus;
    }

    public void setLastSyncStatus(NabErrors lastSyncStatus) {
        this.lastSyncStatus = lastSyncStatus;
    }

    public List<NabAccount> getListNabAccount() {
        return listNabAccount;
    }

    /**
     * Stores the caller's list itself, without a copy, so later changes to that list show through.
     */
    public void setListNabAccount(List<NabAccount> listNabAccount) {
        this.listNabAccount = listNabAccount;
    }

    @Override
    public String toString() {
        // For example "new=3 synced=120 server=125 toRestore=0 status=null" when no status was
        // set.
        return "new=" + lastSyncNewContacts + " synced=" + totalSyncedCount + " server=" + totalServerCount
                + " toRestore=" + totalContactCountToRestore + " status=" + lastSyncStatus;
    }
}
