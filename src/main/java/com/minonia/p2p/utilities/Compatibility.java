package com.minonia.p2p.utilities;

import com.minonia.p2p.utilities.compatibility.CompatibilityMatrix;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Compatibility {

	private CompatibilityMatrix matrix;
	
	private int compatLevel = 0;
	
	public Compatibility() {
		this( new Version(0,0,0,0), new Version(0,0,0,0) );
	}
	
	public Compatibility( Version clientVer, Version serverVer ) {
		this.matrix = new CompatibilityMatrix();
	
		this.clientVersion = clientVer;
		this.serverVersion = serverVer;
		
		this.compatLevel = 2;
	}

	private Version clientVersion;
	
	public final boolean isOutdated() {
		int ret = clientVersion.compareTo( serverVersion, 4 );
		return ret == -1 && ret != 0;
	}
	
	public final Version getClientVersion() {
		return clientVersion;
	}

	public final void setClientVersion(Version clientVersion) {
		this.clientVersion = clientVersion;
	}

	private Version serverVersion;
	
	public final Version getServerVersion() {
		return serverVersion;
	}

	public final void setServerVersion(Version serverVersion) {
		this.serverVersion = serverVersion;
	}

   /**
     * Rewrites the JSONArray stored under the key "standardClasses" when the client version is older than the server version.
     * The counts of mms.sync, sms.sync and messages.sync are merged into a single messages.sync entry,
     * calllogs.sync and contacts.sync are kept, and all other classes are dropped.
     * @param jsonObject JSONObject
     * @return jSONObject
     * @throws JSONException
     */
    public final JSONObject filterSyncClasses( JSONObject jsonObject ) throws JSONException {
    	
		boolean useAfterSync = this.clientVersion.compareTo( this.serverVersion, compatLevel ) == -1;
		
		if (useAfterSync) {
			JSONArray a = jsonObject.optJSONArray("standardClasses");
			if (a != null) {
				JSONArray jsonArray = new JSONArray();
				int messagesCount = 0;
	
				int numClasses = a.length();
				for ( int i = 0; i < numClasses; i++) {
					JSONObject currentObj = a.getJSONObject(i);
					String syncClass = currentObj.keys().next().toString();
					int count = 0;
					if ( syncClass.length() > 0 ) {
						if ( currentObj.get(syncClass) instanceof JSONObject ) {
							JSONObject json = currentObj.getJSONObject(syncClass);
							count = json.optInt("count", 0);
						} else
							count = currentObj.getInt( syncClass );
						
						if ( syncClass.equals("mms.sync") || syncClass.equals("sms.sync") || syncClass.equals("messages.sync") ) {
							messagesCount += count;
						}//currentClass is either message, or messages.
						else if ( syncClass.equals("calllogs.sync") ||syncClass.equals("contacts.sync") ) {
							
							JSONObject classList = new JSONObject();
							classList.put( syncClass, count );
							jsonArray.put(classList);
						}//permitted sync classes
						
					}//non-empty sync class
				}//iterate class count.
				
				if ( messagesCount > 0 ) {//at least one message, so add the message class keys.
					JSONObject classList = new JSONObject();
					classList.put( "messages.sync", messagesCount );
					jsonArray.put(classList);
				}
					
				jsonObject.remove( "standardClasses" );
				jsonObject.put("standardClasses", jsonArray);
			}//contains standard classes
	
		}//outdated
    	return jsonObject;
    }//filterSyncClasses
    
}//Compatibility
