package com.minonia.mct.sdk.transfer;

/** How far a task is: completed of total units. */
public class ProgressInfo {
    private long completed;
    private long total;

    public ProgressInfo(long completed, long total) {
        this.completed = completed;
        this.total = total;
    }

    public final void setCurrent(long completed) {
        this.completed = completed;
    }

    public final void setTotal(long total) {
        this.total = total;
    }

    public final long getCompleted() {
        return completed;
    }

    public final long getTotal() {
        return total;
    }

    /** Percent done, 0 while the total is unknown. */
    public final int getProgress() {
        return total > 0 ? (int) (completed * 100 / total) : 0;
    }
}
