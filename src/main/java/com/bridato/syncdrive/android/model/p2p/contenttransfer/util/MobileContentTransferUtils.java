/*
 * Holds no state beyond the injected Context, Wi-Fi provider and log. Working folders are
 * app-private and created on demand, in external files storage or internal storage when that is
 * missing. It also measures free space and converts item categories into the transfer library's
 * form. The local IPv4 address for the other phone comes from Wi-Fi first, then from a scan of
 * interfaces. Static helpers format sizes, durations and Base64.
 */
package com.bridato.syncdrive.android.model.p2p.contenttransfer.util;

import android.content.Context;
import android.os.StatFs;
import android.util.Base64;

import com.bridato.syncdrive.android.model.R;
import com.bridato.syncdrive.android.model.util.SsidGetter;
import com.bridato.syncdrive.android.model.util.WifiStatusProvider;
import com.minonia.p2p.containers.AllTransferableCategories;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.TransferableCategory;
import com.minonia.util.Log;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Folders, sizes, times, addresses and category conversions shared by the transfer screens.
 */
@Singleton
public class MobileContentTransferUtils {

    /**
     * Each index is one more power of 1024. TB is the last entry, so anything larger is still
     * shown in TB.
     */
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    private final Context mContext;
    private final WifiStatusProvider mWifiStatusProvider;
    private final Log mLog;

    @Inject
    public MobileContentTransferUtils(Context context, WifiStatusProvider wifiStatusProvider, Log log) {
        mContext = context;
        mWifiStatusProvider = wifiStatusProvider;
        mLog = log;
    }

    private File directory(String name) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files folder is used then.
        File base = mContext.getExternalFilesDir(null);
        File dir = new File(base != null ? base : mContext.getFilesDir(), name);
        // The result is ignored. mkdirs returns false both when creation fails and when the folder
        // already exists.
        dir.mkdirs();
        return dir;
    }

    public File getTempDirectory() {
        return directory("mct_temp");
    }

    /**
     * Where received content lands during a transfer.
     */
    public File getTransferDirectory() {
        return directory("mct_transfer");
    }

    /**
     * Where restored content is kept; its free space is what the screens show.
     */
    public File getTargetDirectory() {
        // Shares the transfer folder, so its free space is that folder's free space.
        return getTransferDirectory();
    }

    public long getAvailableSpace(File folder) {
        try {
            // StatFs throws IllegalArgumentException for a path it cannot stat, and
            // File.getUsableSpace is the fallback. That fallback gives 0 when the path names no
            // partition.
            return new StatFs(folder.getAbsolutePath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return folder.getUsableSpace();
        }
    }

    /**
     * A new list that the caller may change; null gives an empty list.
     */
    public List<ItemCategory> toItemCategories(List<ItemCategory> categories) {
        return categories == null ? new ArrayList<ItemCategory>() : new ArrayList<ItemCategory>(categories);
    }

    public AllTransferableCategories toAllTransferableCategories(ItemCategory[] categories) {
        AllTransferableCategories all = new AllTransferableCategories();
        // A null array yields an empty AllTransferableCategories.
        if (categories != null) {
            for (ItemCategory category : categories) {
                // The fourth argument is total bytes minus completed bytes: 1000 total with 400
                // completed gives 600.
                TransferableCategory transferable = new TransferableCategory(category.getName(),
                        category.getTotalFiles(), category.getTotalBytes(),
                        category.getTotalBytes() - category.getCompletedBytes());
                transferable.setTransferredFiles(category.getCompletedFiles());
                all.add(transferable);
            }
        }
        return all;
    }

    public String getManualConnectionText(Context context) {
        // The current Wi-Fi name fills the placeholder of manual_connection_text, resolved through
        // the passed context rather than the injected one.
        return context.getString(R.string.manual_connection_text, SsidGetter.getInstance().getSsid(context, mLog));
    }

    /**
     * The Wi-Fi address, else the first non-loopback IPv4 address, else null.
     */
    public String getIpAddress() {
        String ip = mWifiStatusProvider.getIpAddress("");
        if (ip.isEmpty()) {
            try {
                // Interfaces and addresses are read in the order the platform lists them, so with
                // several networks up the first IPv4 address found wins. Loopback and IPv6
                // addresses are skipped.
                for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                        if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while listing interfaces is logged, and the method then returns
                // null.
                mLog.e("MobileContentTransferUtils", "getIpAddress", e);
            }
            return null;
        }
        return ip;
    }

    public String getWiFiIpAddress(Context context) {
        // Ignores the context argument and, unlike getIpAddress, scans no interfaces as a
        // fallback.
        return mWifiStatusProvider.getIpAddress("");
    }

    /**
     * The address the other phone connects to.
     */
    public String getServerAddress() {
        return getIpAddress();
    }

    /**
     * SMS, MMS and their attachments all count as messages.
     */
    public static boolean isMessageCategory(String name) {
        // The names are exact and case-sensitive. null gives false because equals is called on the
        // literals.
        return "messages.sync".equals(name) || "sms.sync".equals(name) || "mms.sync".equals(name)
                || "mms.sync.attachments".equals(name);
    }

    /**
     * 1024-based with one decimal: 512 gives "512 B", 1536 gives "1.5 KB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            // Negative sizes are shown as 0 B.
            return Math.max(bytes, 0) + " " + SIZE_UNITS[0];
        }
        double value = bytes;
        int unit = 0;
        // Divides until the value is below 1024 or the unit is TB. 1536 stops after one step at
        // 1.5 KB, while 5 * 2^50 bytes stops at TB as 5120.0.
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // String.format uses the default locale, so the decimal separator may be a comma.
        return String.format("%.1f %s", value, SIZE_UNITS[unit]);
    }

    /**
     * Milliseconds as hours, minutes and seconds: 3725000 gives "01:02:05".
     */
    public static String formatTime(long milliseconds) {
        // Negative input counts as zero. Hours have no cap, so 100 hours prints as 100:00:00.
        long seconds = Math.max(milliseconds, 0) / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * Base64 of the UTF-8 bytes, on one line unless chunked.
     */
    public static String encodeBase64(String value, boolean chunked) {
        // DEFAULT breaks lines every 76 characters and ends with a newline, while NO_WRAP gives
        // one unbroken line. A null value is not accepted.
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")), chunked ? Base64.DEFAULT : Base64.NO_WRAP);
    }
}
