/* Stand-in for the Countly analytics SDK (ly.count.android.api, an old obfuscated build), which is not published: only the members this app calls. */
package ly.count.android.api;

public class Countly {

    private static final Countly INSTANCE = new Countly();

    private boolean disableUpdateSessionRequests;

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    /** Turns off the periodic session-update requests when true. */
    public void a(boolean disableUpdateSessionRequests) {
        this.disableUpdateSessionRequests = disableUpdateSessionRequests;
    }
}
