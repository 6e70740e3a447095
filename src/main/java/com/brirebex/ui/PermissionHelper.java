/*
 * Runs runtime permission requests as a chain of callbacks. requestPermission grants at once when
 * nothing needs asking; otherwise it registers a lifecycle listener on the host and asks the
 * system. After a denial it shows either an explanation dialog whose OK asks again, or a dialog
 * that leads to the app settings screen, and it checks the permission again on return from that
 * screen. A preference flag per permission records that it has been asked, and
 * requestAllPermissionsWithFallback chains single requests through a map of permissions.
 */
package com.brirebex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brirebex.util.ActivityHost;
import com.brirebex.util.DeviceUtils;
import com.brirebex.util.LifecycleListener;
import com.brirebex.util.PrefUtils;
import com.brirebex.util.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PermissionHelper {

    /**
     * The cancel button and back-press both report to listener. The positive button only opens
     * settings and never closes the dialog.
     */
    public static AlertDialog showSettingsDialog(final Activity activity, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message + "\n\n" + activity.getString(R.string.please_enable_permission_in_settings));
        builder.setTitle(R.string.permission_required);
        builder.setNegativeButton(android.R.string.cancel, listener);
        builder.setOnCancelListener(
                listener == null ? null : new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Back-press or an outside touch reaches listener with BUTTON_POSITIVE as which,
                // while the cancel button passes BUTTON_NEGATIVE.
                listener.onClick(dialogInterface, DialogInterface.BUTTON_POSITIVE);
            }
        });
        // We override the default onclick for positivebutton button so dialog won't dismiss
        builder.setPositiveButton(R.string.android_app_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(activity);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAppSettings(activity);
                    }
                });
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * OK runs listener. The deny button, back-press and outside touch all run deny, and a null
     * deny leaves cancelling with no callback.
     */
    public static AlertDialog showPermissionDialog(final Activity activity, String message, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener deny) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setTitle(R.string.permission_required);
        builder.setPositiveButton(android.R.string.ok, listener);
        builder.setNegativeButton(R.string.deny_permission_btn, deny);
        builder.setOnCancelListener(
                deny == null ? null : new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        deny.onClick(dialogInterface, DialogInterface.BUTTON_POSITIVE);
                    }
                });
        return builder.show();
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // 3154: request code for returning from the app settings screen
        activity.startActivityForResult(intent, 3154);
    }

    /**
     * Stores a true flag under pasked_ plus the permission name, which isPermissionNotAsked reads.
     */
    public static void markPermissionAsked(Context context, String permission) {
        PrefUtils.setBoolean("pasked_" + permission, true);
    }



    /**
     * onGranted runs synchronously when nothing needs asking and otherwise later, from a host
     * callback. onDenied may be null and runs only through a denial dialog's deny action.
     */
    public static void requestPermission(final ActivityHost host, final String permission,
                                         final String message, final Runnable onGranted,
                                         final Runnable onDenied) {

        // Below the Lollipop SDK level, and for a null permission, nothing is asked and onGranted
        // runs at once.
        if (DeviceUtils.isSdkBelow(Build.VERSION_CODES.LOLLIPOP)) {
            onGranted.run();
            return;
        }

        if(permission == null) {
            onGranted.run();
            return;
        }

        if(ContextCompat.checkSelfPermission(host.getActivity(), permission)
                == PackageManager.PERMISSION_GRANTED) {
            onGranted.run();
            return;
        }

        host.addListener(new LifecycleListener(host) {
            // Kept so that a return from settings with the permission granted can close the
            // settings dialog that is still open.
            AlertDialog dialog = null;
            // Work is posted to this handler so it runs after the current callback returns, on the
            // thread that called requestPermission.
            Handler handler = new Handler();
            @Override
            public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                                   final int[] grantResults) {
                final LifecycleListener listener = this;
                if (requestCode == 23457) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only one permission was requested, so the first result decides.
                            if (grantResults.length > 0
                                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                host.removeListener(listener);
                                onGranted.run();
                            } else {
                                DialogInterface.OnClickListener deny = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        host.removeListener(listener);
                                        if (onDenied != null) {
                                            onDenied.run();
                                        }
                                    }
                                };
                                // If the permission was never asked before, or the system wants a
                                // rationale, the explanation dialog is shown and its OK starts the
                                // whole request again. Otherwise the system will not prompt again,
                                // and only the settings screen can grant the permission.
                                if (isPermissionNotAsked(host.getActivity(), permission)
                                        || ActivityCompat.shouldShowRequestPermissionRationale(host.getActivity(), permission)) {
                                    // Removed because OK calls requestPermission again, which
                                    // registers a new listener.
                                    host.removeListener(listener);
                                    dialog = showPermissionDialog(host.getActivity(), message, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            requestPermission(host, permission, message, onGranted, onDenied);
                                        }
                                    }, deny);
                                } else {
                                    // This listener stays registered so that onActivityResult can
                                    // see the return from settings.
                                    dialog = showSettingsDialog(host.getActivity(), message, deny);
                                }
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        dialog = null;
                                    }
                                });

                            }
                            // Marked after every result, so on a later denial the choice above
                            // depends only on the system's rationale answer.
                            markPermissionAsked(host.getActivity(), permission);

                        }
                    });
                } else {
                    // A result for any other request code is passed to the base class, and this
                    // listener's registration still ends.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            host.removeListener(listener);
                        }
                    });
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // returning from the app settings screen
                if (requestCode == 3154){
                    // If the permission is still not granted, nothing happens, and the settings
                    // dialog, which its positive button does not close, stays up for another try.
                    if(ContextCompat.checkSelfPermission(host.getActivity(), permission)
                            == PackageManager.PERMISSION_GRANTED) {
                        final LifecycleListener listener = this;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                host.removeListener(listener);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                if (onGranted != null) {
                                    onGranted.run();
                                }
                            }
                        });
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        });

        // 23457 matches the request code checked in onRequestPermissionsResult above.
        ActivityCompat.requestPermissions(host.getActivity(), new String[]{permission}, 23457);
    }

    public static boolean requestAllPermissions(ActivityHost host, Map<String, String> permissionMessages,
                                                Runnable onGranted) {
        return requestAllPermissionsWithFallback(host, permissionMessages, onGranted, null);
    }

    /**
     * Returns true only when nothing has to be asked: an empty map, an old SDK, or every
     * permission already granted. In that case onGranted is not run here and the caller acts on
     * true. Otherwise it returns false, and onGranted runs later, once the chain has granted
     * everything.
     */
    public static boolean requestAllPermissionsWithFallback(final ActivityHost host, final Map<String, String> permissionMessages,
                                                            final Runnable onGranted, final Runnable onDenied) {
        if (permissionMessages.isEmpty()) {
            return true;
        }

        if(DeviceUtils.isSdkBelow(Build.VERSION_CODES.LOLLIPOP)){
            return true;
        }

        // Works on a copy, so the caller's map stays unchanged while entries are removed as they
        // are visited.
        final Map<String, String> remaining = new HashMap<>(permissionMessages.size());
        remaining.putAll(permissionMessages);

        Iterator<Map.Entry<String, String>> iterator = remaining.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String permission = next.getKey();
            String message = next.getValue();
            iterator.remove();

            if(ContextCompat.checkSelfPermission(host.getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission(host, permission, message, new Runnable() {
                    @Override
                    public void run() {
                        // Continues with whatever is left in remaining. True means the rest is
                        // granted, so the final onGranted runs; false means another request is
                        // pending and will carry the chain on. For {A, B} with only B missing, B
                        // is requested and false is returned; after B is granted, the empty
                        // remaining map yields true.
                        if(requestAllPermissionsWithFallback(host, remaining, onGranted, onDenied)) {
                            if (onGranted != null) {
                                onGranted.run();
                            }
                        }
                    }
                }, onDenied);
                return false;
            }
        }
        return true;
    }


    /**
     * True when markPermissionAsked has never stored the flag for this permission.
     */
    public static boolean isPermissionNotAsked(Context context, String permission){
        return !PrefUtils.getBoolean("pasked_" + permission, false);
    }
}
