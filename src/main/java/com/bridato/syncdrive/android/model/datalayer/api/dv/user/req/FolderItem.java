/*
 * The constructor takes a name, parent path, attributes and children, but stores none of them.
 */
package com.bridato.syncdrive.android.model.datalayer.api.dv.user.req;

import java.util.HashMap;

public class FolderItem {

    public FolderItem(String name, String parentPath, HashMap<String, String> attributes, Object children) {
    }
}
