/*
 * Holds one account's URL, login, token, secure/trusted/active flags and version, and carries it
 * across Android component boundaries as a Parcelable. CREATOR builds a blank instance through the
 * protected constructor and then fills it with readFromParcel. That method must read the fields in
 * exactly the order writeToParcel writes them. Two accounts count as equal when their token and
 * login match, whatever their other fields hold.
 */
package com.minonia.syncdrive.android.nab.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class NabAccount implements Parcelable {
    private String url;
    private String login;
    private String token;
    private boolean secure;
    private boolean trusted;
    private boolean active;
    private int version;

    /**
     * Rebuilds an account by creating a blank instance and letting readFromParcel overwrite every
     * field from the parcel.
     */
    public static final Creator<NabAccount> CREATOR = new Creator<NabAccount>() {
        @Override
        public NabAccount createFromParcel(Parcel in) {
            final NabAccount account = new NabAccount();
            account.readFromParcel(in);
            return account;
        }

        @Override
        public NabAccount[] newArray(int count) {
            return new NabAccount[count];
        }
    };

    /**
     * Used by CREATOR before readFromParcel; the three booleans keep Java's default of false until
     * the parcel is read.
     */
    protected NabAccount() {
        this.url = null;
        this.login = null;
        this.token = null;
        this.version = 0;
    }

    /**
     * Leaves version at its default of 0.
     */
    public NabAccount(String url, String login, String token, boolean secure, boolean trusted, boolean active) {
        this.url = url;
        this.login = login;
        this.token = token;
        this.secure = secure;
        this.trusted = trusted;
        this.active = active;
    }

    public NabAccount(String url, String login, String token, boolean secure, boolean trusted, boolean active, int version) {
        this.url = url;
        this.login = login;
        this.token = token;
        this.secure = secure;
        this.trusted = trusted;
        this.active = active;
        this.version = version;
    }

    /**
     * A Parcel boolean is stored as an int, 1 for true and 0 for false, so readBoolean can decode
     * it.
     */
    private static void writeBoolean(final Parcel dest, final boolean val) {
        if (val) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Any positive int reads as true, so 1 comes back as true and 0 as false.
     */
    private static boolean readBoolean(final Parcel src) {
        final int l = src.readInt();
        return l > 0;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof NabAccount) {
            NabAccount account = (NabAccount) o;
            if (TextUtils.equals(account.token, this.token)) {
                if (TextUtils.equals(account.login, this.login)) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        try {
            dest.writeString(url);
            dest.writeString(login);
            dest.writeString(token);
            writeBoolean(dest, secure);
            writeBoolean(dest, trusted);
            writeBoolean(dest, active);
            dest.writeInt(version);
        } catch (final Exception e) {
        }
    }

    /**
     * Reads in the same sequence as writeToParcel; reading out of step would shift every later
     * value into the wrong field.
     */
    public final void readFromParcel(final Parcel src) {
        try {
            url = src.readString();
            login = src.readString();
            token = src.readString();
            secure = readBoolean(src);
            trusted = readBoolean(src);
            active = readBoolean(src);
            version = src.readInt();
        } catch (final Exception e) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getUrl() {
        return url;
    }

    public final String getLogin() {
        return login;
    }

    public final String getToken() {
        return token;
    }

    public final boolean isSecure() {
        return secure;
    }

    public final boolean isTrusted() {
        return trusted;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final int getVersion() {
        return version;
    }
}
