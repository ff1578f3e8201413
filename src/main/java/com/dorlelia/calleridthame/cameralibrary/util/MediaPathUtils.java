package com.dorlelia.calleridthame.cameralibrary.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.dorlelia.calleridthame.FlashApplication;

import java.io.File;
import java.io.FileOutputStream;

public class MediaPathUtils {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Folder under the app's external files dir where the camera saves: type 1 photos, type 2 videos.
     */
    public static String getSavePath(int type) {
        File dir = FlashApplication.getContext().getExternalFilesDir(
                type == TYPE_IMAGE ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * True when the path names media that can be played: a uri with a scheme
     * (content://, file://, android.resource://, http://) or a file that exists.
     */
    public static boolean isUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return Uri.parse(path).getScheme() != null || new File(path).exists();
    }

    /**
     * Saves the bitmap as a JPEG in the photo folder.
     *
     * @return path of the saved file, null when it could not be written
     */
    public static String saveBitmap(Bitmap bitmap) {
        File file = new File(getSavePath(TYPE_IMAGE), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
