/*
 * Extends DCEngine and fills in its hooks. CSV sections and the merged collection both go through
 * the private post, which opens a new HttpURLConnection per call, writes the body as UTF-8 and
 * reports success for any 2xx status. Progress is only logged, never sent. The server address is
 * read once in the constructor, so changing the preference later does not affect an existing
 * instance.
 */
package com.minonia.dc;

import android.content.Context;

import com.minonia.p2p.containers.datacollector.MergedCollection;
import com.minonia.p2p.containers.datacollector.MergedDataCollectionProgress;
import com.minonia.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a merged data collection to the data-collection server, a section a POST to
 * {@code <server>/<app>/<section>} with the user, version and client in headers. The server's address is the
 * setting {@link #SERVER_URL_KEY} in the preferences {@link #PREFERENCES}; without one nothing is uploaded.
 */
public class DCHelper extends DCEngine {

    public static final String PREFERENCES = "dc";
    public static final String SERVER_URL_KEY = "server_url";
    private static final String TAG = "DCHelper";

    private final Log log;
    private final String app;
    private final MergedCollection collection;
    private final String userId;
    private final String appVersion;
    private final String clientId;
    private final String serverUrl;

    public DCHelper(Context context, Log log, String app, MergedCollection collection, String userId, String appVersion,
            String clientId) {
        super(log.getLogger());
        this.log = log;
        this.app = app;
        this.collection = collection;
        this.userId = userId;
        this.appVersion = appVersion;
        this.clientId = clientId;
        this.serverUrl = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(SERVER_URL_KEY, "");
    }

    @Override
    protected boolean uploadSection(String section, String header, String sectionValue) {
        // header and sectionValue are joined with nothing between them, so header "a,b\n" plus
        // "1,2\n" posts "a,b\n1,2\n" as text/csv. The result is post's success flag.
        return post(section, "text/csv", header + sectionValue);
    }

    @Override
    protected void uploadMergedProgress(MergedDataCollectionProgress mergedProgress) {
        // Only the section lists of source and target are logged; no request is made for progress.
        log.d(TAG, "progress source=%s target=%s", mergedProgress.getSource().getSections(),
                mergedProgress.getTarget().getSections());
    }

    @Override
    protected void uploadMergedCollection(MergedCollection mergedCollection) {
        // The JSON is assembled by hand with each side's toJson output inserted as-is, so each
        // must already be valid JSON. post's success flag is dropped because this hook returns
        // nothing.
        post("MCTMergedCollection", "application/json", "{\"source\":" + mergedCollection.getSource().toJson()
                + ",\"target\":" + mergedCollection.getTarget().toJson() + "}");
    }

    @Override
    public boolean shouldUpload() {
        // A stored address of any length turns uploads on, even one that is not a valid URL. A bad
        // URL fails later in post as a MalformedURLException, caught there as an IOException.
        return serverUrl.length() > 0;
    }

    @Override
    public void onUploadComplete() {
        log.i(TAG, "upload complete");
    }

    @Override
    protected MergedDataCollectionProgress createProgress() {
        return new MergedDataCollectionProgress();
    }

    @Override
    protected MergedCollection createCollection() {
        // Returns the collection passed to the constructor, the same object on every call, whereas
        // createProgress builds a fresh one each time.
        return collection;
    }

    @Override
    protected void skipUpload() {
        log.i(TAG, "no data-collection server set: upload skipped");
    }

    private boolean post(String section, String contentType, String body) {
        HttpURLConnection connection = null;
        try {
            // A slash is always added after the server value, so a server value that ends in '/'
            // produces a double slash before the app segment.
            connection = (HttpURLConnection) new URL(serverUrl + "/" + app + "/" + section).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("user-id", userId);
            connection.setRequestProperty("app-version", appVersion);
            connection.setRequestProperty("client-id", clientId);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Integer division keeps the hundreds digit: 200 and 204 give 2 and succeed, while 302
            // gives 3 and 404 gives 4 and fail. A response without a readable status gives -1,
            // which becomes 0 and fails.
            return connection.getResponseCode() / 100 == 2;
        } catch (IOException e) {
            // Any I/O failure, such as an unreachable server or a malformed URL, returns false
            // instead of propagating.
            log.e(TAG, "upload of %s failed", section, e);
            return false;
        } finally {
            if (connection != null) {
                // connection is null only when building the URL or opening it threw. Otherwise
                // disconnect runs on both the success and the failure paths.
                connection.disconnect();
            }
        }
    }
}
