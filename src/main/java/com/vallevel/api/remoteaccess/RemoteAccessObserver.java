package com.vallevel.api.remoteaccess;

import java.util.Map;

/**
 * Told of the contact activity the server answered.
 */
public interface RemoteAccessObserver {
    void onRemoteAccessState(RemoteAccessState state, Map<RemoteAccessStateKey, Object> property);
}
