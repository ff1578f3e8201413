/*
 * Wraps ImageRequests to load an image source into an ImageView with a fixed placeholder. The
 * Activity-based methods return early for a null or destroyed activity and let exceptions
 * propagate. The Context-based methods return early on null, then print and swallow any exception.
 * Avatar methods show the grey person icon and image methods show the loading drawable; the
 * cropped ones also center-crop and reuse that drawable as the error image.
 */
package com.dorlelia.calleridthame.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dorlelia.calleridthame.ImageRequest;
import com.dorlelia.calleridthame.ImageRequests;
import com.dorlelia.calleridthame.R;

public class ImageLoader
{
    /**
     * The destroyed check stops a load from starting for an activity that is already torn down;
     * Activity.isDestroyed needs API 17 or later.
     */
    public static void loadAvatar(Activity activity, Object signature, ImageView view)
    {
        if (activity == null || activity.isDestroyed())
        {
            return;
        }
        ImageRequest<Drawable> request = ImageRequests.forActivity(activity)
                .load(signature);
        request.placeholder(R.drawable.ic_person_gray_24dp);
        request.into(view);
    }

    public static void loadAvatarForContext(Context c, Object signature, ImageView view)
    {
        if (c == null)
        {
            return;
        }
        // Any exception from building or starting the request is printed and dropped, so callers
        // never see a failure.
        try
        {
            ImageRequest<Drawable> request = ImageRequests.forContext(c)
                    .load(signature);
            request.placeholder(R.drawable.ic_person_gray_24dp);
            request.into(view);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as loadAvatar; only the placeholder drawable differs.
     */
    public static void loadImage(Activity activity, Object signature, ImageView view)
    {
        if (activity == null || activity.isDestroyed())
        {
            return;
        }
        ImageRequest<Drawable> request = ImageRequests.forActivity(activity)
                .load(signature);
        request.placeholder(R.drawable.image_loading);
        request.into(view);
    }

    public static void loadImageForContext(Context c, Object signature, ImageView view)
    {
        if (c == null)
        {
            return;
        }
        try
        {
            ImageRequest<Drawable> request = ImageRequests.forContext(c)
                    .load(signature);
            request.placeholder(R.drawable.image_loading);
            request.into(view);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void loadCroppedImage(Activity activity, String signature, ImageView view)
    {
        if (activity == null || activity.isDestroyed())
        {
            return;
        }
        ImageRequest<Drawable> request = ImageRequests.forActivity(activity)
                .load(signature);
        // Center crop fills the whole view and trims the overflow. The loading drawable also
        // serves as the error image, so a failed load looks the same as one still in progress.
        request.centerCrop();
        request.placeholder(R.drawable.image_loading);
        request.error(R.drawable.image_loading);
        request.into(view);
    }

    public static void loadCroppedImageForContext(Context c, Object signature, ImageView view)
    {
        if (c == null)
        {
            return;
        }
        try
        {
            ImageRequest<Drawable> request = ImageRequests.forContext(c)
                    .load(signature);
            request.centerCrop();
            request.placeholder(R.drawable.image_loading);
            request.error(R.drawable.image_loading);
            request.into(view);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadAvatar, except that the source is typed as a String.
     */
    public static void loadAvatarUrl(Activity activity, String signature, ImageView view)
    {
        if (activity == null || activity.isDestroyed())
        {
            return;
        }
        ImageRequest<Drawable> request = ImageRequests.forActivity(activity)
                .load(signature);
        request.placeholder(R.drawable.ic_person_gray_24dp);
        request.into(view);
    }

}
