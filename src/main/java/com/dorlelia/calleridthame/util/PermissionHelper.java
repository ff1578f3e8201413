/*
 * Checks and requests the runtime permissions and special access the app relies on, with checks
 * branching on the Android API level. The checks build on each other: hasCorePermissions joins the
 * required pair with the phone check, and hasAllPermissions adds a role or notification-listener
 * check and overlay access. The request methods hand a permission set to the PermissionRequest
 * library and pass its result on through the two-method PermissionCallback. The overlay and tip
 * helpers open a system screen and then show TipActivity over it after a short Handler delay.
 */
package com.dorlelia.calleridthame.util;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.dorlelia.calleridthame.FlashApplication;
import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.activity.TipActivity;

import java.util.List;

import lib.permission.request.PermissionListener;
import lib.permission.request.PermissionRequest;

public class PermissionHelper {

    public static boolean hasBasicPermission(Context context) {
        // API 23 and later read the runtime grant; API 21 and 22 grant permissions at install and
        // count as granted, while anything older reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return hasPermission(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            return true;
        }

        return false;
    }

    public static boolean hasCorePermissions(Context context) {
        return hasRequiredPermissions(context) && hasPhonePermission(context);
    }

    public static boolean hasAllPermissions(Context context) {
        boolean roleGranted;
        // The special-access check depends on the level: the role on API 29 and later, the
        // notification-listener setting on API 21 to 28, and none below that. For example, on API
        // 28 the result needs both permission checks, the listener entry and overlay access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            roleGranted = isRoleHeld(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            roleGranted = isNotificationListenerEnabled();
        } else {
            roleGranted = true;
        }

        return hasRequiredPermissions(context) && hasPhonePermission(context) && roleGranted && canDrawOverlays();
    }

    public static boolean hasPermission(Context context, String permission) {
        try {
            // Any exception from the check is reported as not granted instead of being thrown.
            return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean hasCameraPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return hasPermission(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            // Before API 23 there is no runtime grant to read, so the camera is tested by actually
            // opening it.
            return canUseCamera();
        }
    }



    public static boolean hasPhonePermission(Context context) {
        return hasPermission(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static boolean hasRequiredPermissions(Context context) {
        return hasPermission(context, StringDecoder.decode(new byte[]{}, new byte[]{}))
                && hasPermission(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static boolean hasFullPermissions(Context context) {
        return hasPermission(context, StringDecoder.decode(new byte[]{}, new byte[]{}))
                && hasPermission(context, StringDecoder.decode(new byte[]{}, new byte[]{}))
                && hasCameraPermission(context)
                && hasPermission(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }



    public static boolean openAppSettings(Context context) {
        // Below API 21 nothing is opened, yet true is returned, just as after a launch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }

        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // FLAG_ACTIVITY_NEW_TASK allows the launch from a context that is not an Activity, such as
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        return true;
    }

    public static boolean canDrawOverlays() {
        // Overlay access needs no user grant before API 23, so older devices pass; the check uses
        // the application context, not a caller's.
        return (
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || Settings.canDrawOverlays(FlashApplication.getContext())
        );
    }

    public static boolean canUseCamera() {
        boolean isCameraUsable = false;

        Camera camera = null;
        try {
            // Opens the default camera and passes its parameters back in; any exception on the way
            // marks the camera as unusable.
            camera = Camera.open();
            Camera.Parameters param = camera.getParameters();
            camera.setParameters(param);

            isCameraUsable = true;
        } catch (Exception e) {
            // The camera is released on failure too, so it is not left held by this app.
            if (camera != null) camera.release();
            return isCameraUsable;
        }

        if (camera != null) {
            try {
                // A release error is only printed; the test already succeeded, so true is still
                // returned.
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isCameraUsable;
    }

    /**
     * Checks whether this app holds the role, on Android 10 and later.
     */
    public static boolean isRoleHeld(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Below API 29 this block is skipped and the method returns false; a failed lookup
                // also returns false.
                RoleManager roleManager = (RoleManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                return roleManager.isRoleHeld(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isNotificationListenerEnabled() {
        // Below API 21 the listener counts as enabled, matching the older-device branch in
        // hasAllPermissions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        try {
            String pkgName = FlashApplication.getContext().getPackageName();
            final String flat = Settings.Secure.getString(FlashApplication.getContext().getContentResolver(),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (flat != null) {
                // The setting is read as one string and matched against the package name as a
                // plain substring; a null setting or any exception gives false.
                return flat.contains(pkgName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void requestOverlayPermission(final Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String action = StringDecoder.decode(new byte[]{}, new byte[]{});

                // The settings screen is opened with a URI made of a fixed prefix plus this
                // package name, so it targets this app.
                Intent intent = new Intent(action, Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + activity.getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);

                // After 300 ms TipActivity starts over the settings screen with the
                // enable-permission text as an extra. new Handler() binds to the calling thread's
                // Looper, so this must run on a thread that has one; otherwise the catch swallows
                // the error after settings has already opened.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity,TipActivity.class);
                        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}),activity.getString(R.string.perimission_enable));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                },300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestCorePermissions(Activity activity, final PermissionCallback callback) {
        // With a null activity nothing is requested and the callback is never invoked.
        if (activity != null) {
            PermissionRequest permissionRequest
                    = PermissionRequest.from(activity);
            permissionRequest.permissions(
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            permissionRequest.request(new PermissionListener() {
                @Override
                public void onGranted(List<String> permissions, boolean isAllGranted) {
                    // The log text is built only in debuggable mode, so other builds skip the
                    // string concatenation.
                    if (DebugLogger.debuggable) {
                        String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
                        String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + isAllGranted + StringDecoder.decode(new byte[] {}
                                , new byte[]{}) + permissions.toString();
                        DebugLogger.log(tag, msg);
                    }
                    // onGranted is passed on whatever isAllGranted says, so callers receive it
                    // even for a partial grant.
                    callback.onGranted();
                }

                @Override
                public void onDenied(List<String> permissions, boolean isNeverAsk) {
                    if (DebugLogger.debuggable) {
                        String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
                        String msg =StringDecoder.decode(new byte[]{}, new byte[]{}) + permissions.toString();
                        DebugLogger.log(tag, msg);
                    }
                    // Only a never-ask denial reaches the callback; an ordinary denial produces no
                    // call at all.
                    if (isNeverAsk) {
                        callback.onPermanentlyDenied();
                    }
                }
            });
        }

    }

    public static void requestContactPermissions(Activity activity, final PermissionCallback callback) {
        if (activity != null) {
            PermissionRequest permissionRequest
                    = PermissionRequest.from(activity);
            // Same flow as requestCorePermissions with a different permission, including the
            // partial-grant and silent-denial behaviour.
            permissionRequest.permissions(
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            permissionRequest.request(new PermissionListener() {
                @Override
                public void onGranted(List<String> permissions, boolean isAllGranted) {
                    if (DebugLogger.debuggable) {
                        String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
                        String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + isAllGranted + StringDecoder.decode(new byte[] {}
                                , new byte[]{}) + permissions.toString();
                        DebugLogger.log(tag, msg);
                    }
                    callback.onGranted();
                }

                @Override
                public void onDenied(List<String> permissions, boolean isNeverAsk) {
                    if (DebugLogger.debuggable) {
                        String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
                        String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + permissions.toString();
                        DebugLogger.log(tag, msg);
                    }
                    if (isNeverAsk) {
                        callback.onPermanentlyDenied();
                    }
                }
            });
        }

    }
    /**
     * Chosen by requestPhoneStatePermissions on devices below API 26; permissionsFromO covers API
     * 26 and later.
     */
    private static final String[] permissionsBeforeO = new String[] {
    };

    private static final String[] permissionsFromO = new String[] {
    };

    public static void requestPhoneStatePermissions(Activity activity, final PermissionCallback callback) {
        if (activity != null) {
            PermissionRequest permissionRequest
                    = PermissionRequest.from(activity);
            permissionRequest.permissions(
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? permissionsFromO : permissionsBeforeO);
            permissionRequest.request(new PermissionListener() {
                @Override
                public void onGranted(List<String> permissions, boolean isAllGranted) {
                    if (DebugLogger.debuggable) {
                        String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
                       String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + isAllGranted + StringDecoder.decode(new byte[] {}
                               , new byte[]{}) + permissions.toString();
                        DebugLogger.log(tag, msg);
                    }
                    callback.onGranted();
                }

                @Override
                public void onDenied(List<String> permissions, boolean isNeverAsk) {
                    if (DebugLogger.debuggable) {
                        String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
                        String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + permissions.toString();
                        DebugLogger.log(tag, msg);
                    }
                    if (isNeverAsk) {
                        callback.onPermanentlyDenied();
                    }
                }
            });
        }

    }

    private static final String[] noPermissions = new String[] {

    };
    public static void requestEmptyPermissions(Activity activity, final PermissionCallback callback) {
        if (activity != null) {
            PermissionRequest permissionRequest
                    = PermissionRequest.from(activity);
            // Runs the request flow with the noPermissions set and reports the result under the
            // same callback rules as the other request methods.
            permissionRequest.permissions(noPermissions);
            permissionRequest.request(new PermissionListener() {
                @Override
                public void onGranted(List<String> permissions, boolean isAllGranted) {
                    if (DebugLogger.debuggable) {
                        String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
                        String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + isAllGranted + StringDecoder.decode(new byte[] {}
                                , new byte[]{}) + permissions.toString();
                        DebugLogger.log(tag, msg);
                    }
                    callback.onGranted();
                }

                @Override
                public void onDenied(List<String> permissions, boolean isNeverAsk) {
                    if (DebugLogger.debuggable) {
                        String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
                        String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + permissions.toString();
                        DebugLogger.log(tag, msg);
                    }
                    if (isNeverAsk) {
                        callback.onPermanentlyDenied();
                    }
                }
            });
        }
    }

    /**
     * Reports two outcomes: a grant, including a partial one, or a never-ask denial; an ordinary
     * denial calls neither method, so callers must not wait on one.
     */
    public interface PermissionCallback {
        void onPermanentlyDenied();
        void onGranted();
    }

    public static void openTipActivityDelayed(final Activity activity) {
        // Waits 500 ms and starts TipActivity without an extra; as in requestOverlayPermission,
        // new Handler() needs a Looper on the calling thread, and here no catch handles its
        // failure.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity,TipActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }, 500);
    }
}
