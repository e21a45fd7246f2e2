/*
 * Wraps a native library named "scope": initScope loads it and initialises it once, after which
 * runScopeCheck and isDeviceValid call into it. Both flags are static, so load and initialisation
 * state is shared by every instance in the process. The user, device, version and server values
 * belong to each instance. Until initialisation succeeds, both checks skip native code:
 * runScopeCheck returns true and isDeviceValid reports a valid device.
 */
package com.minonia.scope;

import android.content.Context;
import android.content.res.Resources;

import com.bridato.syncdrive.android.model.R;

/**
 * Perform a ScOPE check.
 */
public class ScopeHelper {

	static boolean scopeInitialized = false;
	static boolean libraryLoaded = false;
	final Context context;
	final String userId;
	final String deviceId;
	final String appVersion;
	final String serverUrl;
	public ScopeHelper(Context context, String userId, String deviceId, String appVersion, String serverUrl) {
		super();
		this.context = context;
		this.userId = userId;
		this.deviceId = deviceId;
		this.appVersion = appVersion;
		this.serverUrl = serverUrl;
	}

	   /**
     * Initializes the native library with Scope
     * 
     * @return true if initialization succeeded
     */
    public final boolean initScope() {
		if (!scopeInitialized) {
			if (!libraryLoaded) {
				// The flag is raised before loading and reset in the catch, so a failed load
				// leaves it false and the next call tries to load again.
				libraryLoaded = true;
				try {
					System.loadLibrary("scope");
				} catch (UnsatisfiedLinkError e) {
					libraryLoaded = false;
				}
			}
			if (libraryLoaded) {
				try {
					// A false result or a link error leaves scopeInitialized false, so a later
					// call retries initialisation without reloading the library.
					scopeInitialized = jniInitScope(userId, deviceId, appVersion, serverUrl);
				} catch (UnsatisfiedLinkError e) {
					scopeInitialized = false;
					e.printStackTrace();
				}
			}
		}
	
    	return scopeInitialized;
    }
    
	private static native boolean jniInitScope(String userId, String deviceId, String appVersion, String serverUrl);
	private static native boolean jniDoScopeCheck(String userId,
													Boolean ignoreServerResponse,
													Boolean useEncryption,
													Integer timeoutMicroseconds,
													String S1,
													String S2
												 );
	private static native boolean jniDoDeviceValidCheck();
    
    //TODO: Check scope return values, current defaults to true on any response
	public final boolean runScopeCheck() {
		if (ScopeHelper.scopeInitialized) {
			try {
				Resources resources = context.getResources();
				@SuppressWarnings("unused")
				Boolean bDryRun = Boolean.valueOf(resources.getBoolean(R.bool.scope_dry_run));
				Boolean bSignRun = resources.getBoolean(R.bool.scope_sign_run);
				Boolean bEncryptRun = resources.getBoolean(R.bool.scope_encrypt_run);
				Integer integerTimeOutMicroSeconds = context.getResources().getInteger(R.integer.scope_timeout_microseconds);
				String S1 = context.getResources().getText(R.string.scope_s1).toString(); 
				String S2 = context.getResources().getText(R.string.scope_s2).toString();
				// The native result is not read; the method returns true whenever it completes,
				// including when a resource lookup fails.
				jniDoScopeCheck(serverUrl, bSignRun, bEncryptRun, integerTimeOutMicroSeconds, S1, S2); 
				
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public static boolean isDeviceValid() {
		boolean deviceValidCheckResult = true;
		if (ScopeHelper.scopeInitialized) {
			try {
				deviceValidCheckResult = jniDoDeviceValidCheck();
				if(!deviceValidCheckResult) {
					// A failed check is retried once after one second; if the sleep is
					// interrupted, the first result stands.
					Thread.sleep(1000);
					deviceValidCheckResult = jniDoDeviceValidCheck();
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return deviceValidCheckResult;
	}
	
	
}
