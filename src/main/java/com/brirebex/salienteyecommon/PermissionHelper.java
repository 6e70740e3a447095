/*
 * Lists the permissions the app needs, each paired with an explanation built from string
 * resources, and checks whether all of them are granted.
 */
package com.brirebex.salienteyecommon;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PermissionHelper extends com.brirebex.ui.PermissionHelper {

    public static final Map<String, String> getPermissionMessages(Context context) {
        Map<String, String> permissions = new HashMap<>(6);

        // Each message is the shared "we need permission" prefix, then a blank line and an
        // asterisk, then the specific reason. Both storage permissions use the same reason text.
        permissions.put(Manifest.permission.INTERNET,
                context.getString(AppResources.ResourceStrings.we_need_permission_to_) + "\n\n*" + context.getString(AppResources.ResourceStrings.permission_internet));
        permissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                context.getString(AppResources.ResourceStrings.we_need_permission_to_) + "\n\n*" + context.getString(AppResources.ResourceStrings.permission_ext_data));
        permissions.put(Manifest.permission.READ_EXTERNAL_STORAGE,
                context.getString(AppResources.ResourceStrings.we_need_permission_to_) + "\n\n*" + context.getString(AppResources.ResourceStrings.permission_ext_data));

        return permissions;
    }

    public static boolean hasAllPermissions(Context context) {
        // The message map's key set doubles as the list of required permissions, so adding an
        // entry above also makes that permission required here.
        Set<String> permissions = getPermissionMessages(context).keySet();

        for (String permission : permissions) {
            // Returns false at the first permission that is not granted. ApiRequest and
            // StillAliveRequest check this before waiting or sending.
            if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
