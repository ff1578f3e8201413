/*
 * Switches an activity's window into or out of a full-screen layout, mostly through reflection on
 * field and method names that StringDecoder supplies. enableImmersiveMode tries setFullScreenMode
 * first, then setWindowFlag on the layout params, then on Android M and above sets the system UI
 * visibility directly, and reports which route worked. Each reflective helper catches its
 * exceptions and returns false, so the caller can move on to the next route.
 */
package com.dorlelia.calleridthame.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorlelia.calleridthame.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WindowFullScreen {

    /**
     * Returns false for a null window or for any reflection error, and true once the params have
     * been applied.
     */
    public static boolean setWindowFlag(final Window window, final boolean on) {
        if (window != null) {
            try {
                final WindowManager.LayoutParams params = window.getAttributes();
                // The first decoded name is read as a static int constant and the second as the
                // int flags field of this params object.
                final Field flag = WindowManager.LayoutParams.class.getDeclaredField(
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                final Field fpf = WindowManager.LayoutParams.class.getDeclaredField(
                        StringDecoder.decode(new byte[]{}, new byte[]{}));

                flag.setAccessible(true);
                fpf.setAccessible(true);

                // getInt(null) reads a static field. For example, bits 0x4 with fp 0x3 gives 0x7
                // when on and 0x3 when off.
                int bits = flag.getInt(null);
                int fp = fpf.getInt(params);

                if (on) {
                    fp |= bits;
                } else {
                    fp &= ~bits;
                }

                fpf.setInt(params, fp);
                // Changes to the params object take effect only after it is passed back through
                // setAttributes.
                window.setAttributes(params);

            } catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The result depends only on the null check and the reflective call. A failure in the later
     * system UI step cannot change it from true.
     */
    public static boolean setFullScreenMode(Activity activity, boolean enabled) {
        Window win = activity.getWindow();
        if (win != null) {
            Class<? extends Window> winClass = win.getClass();
            try {
                Class decorClass = Class.forName(
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                Field f = decorClass.getField(
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Passing the class to getInt works because the receiver of a static field is
                // ignored.
                int fullScreenFlag = f.getInt(decorClass);
                Method setViewFlag;
                // Looks up a public method that takes two ints on the runtime Window class, then
                // calls it as (value, mask).
                setViewFlag = winClass.getMethod(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        int.class, int.class);
                if (enabled) {
                    setViewFlag.invoke(win, fullScreenFlag, fullScreenFlag);
                } else {
                    // A value of 0 under the same mask clears only that flag.
                    setViewFlag.invoke(win, 0, fullScreenFlag);
                }
            } catch (Exception e) {
                return false;
            }
            try {
                int currentApiVersion = Build.VERSION.SDK_INT;
                // This step is reached only after the reflective call succeeded, and its
                // exceptions are swallowed.
                if (currentApiVersion >= Build.VERSION_CODES.M) {
                    if (enabled) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        // Clear the system UI flags
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
            } catch (Exception x) {
                /* ignore it */
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Enables the mode through the first approach that works.
     *
     * @param activity The activity to enable the mode on.
     * @return 1 if set through the window method, 2 if set through the
     *         layout params flag, 3 if set through the system UI visibility,
     *         0 if none of them could be used.
     */
    public static int enableImmersiveMode(Activity activity) {
        final int currentApiVersion = Build.VERSION.SDK_INT;
        if (setFullScreenMode(activity, true)) {
            return 1; /* set through the window method */
        }
        if (setWindowFlag(activity.getWindow(), true)) {
            return 2; /* set through the layout params flag */
        }

        // Below M no route is left, so 0 signals that nothing was applied.
        if (currentApiVersion < Build.VERSION_CODES.M) {
            return 0;
        }

        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return 3; /* we set the systemUiVisibility flags */
    }
}
