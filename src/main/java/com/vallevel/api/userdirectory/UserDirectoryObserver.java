package com.vallevel.api.userdirectory;

import java.util.Map;

/**
 * Told of each user-directory event.
 */
public interface UserDirectoryObserver {
    void onUserState(UserState state, Map<UserStateKey, Object> property);
}
