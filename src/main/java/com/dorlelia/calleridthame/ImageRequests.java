/*
 * Entry point for image loads: forActivity and forContext bind a Glide RequestManager to an
 * activity or context after registering the local-path loader, and load wraps the resulting
 * builder in an ImageRequest.
 */
package com.dorlelia.calleridthame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dorlelia.calleridthame.glide.LocalPathLoaderFactory;

public class ImageRequests {

    /**
     * Process-wide, so the loader factory is appended to Glide's registry once; synchronized
     * register keeps two first calls from both appending it.
     */
    private static boolean registered;

    private final RequestManager requestManager;

    private ImageRequests(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static ImageRequests forActivity(Activity activity) {
        register(activity);
        return new ImageRequests(Glide.with(activity));
    }

    public static ImageRequests forContext(Context context) {
        register(context);
        return new ImageRequests(Glide.with(context));
    }

    // the contact photo loader is tried after Glide's own loaders for a String
    private static synchronized void register(Context context) {
        if (!registered) {
            Glide.get(context).getRegistry().append(String.class, Bitmap.class, new LocalPathLoaderFactory());
            registered = true;
        }
    }

    public ImageRequest<Drawable> load(Object model) {
        return new ImageRequest<>(requestManager.load(model));
    }

    /**
     * Kept separate so a String model reaches Glide's String overload of load.
     */
    public ImageRequest<Drawable> load(String model) {
        return new ImageRequest<>(requestManager.load(model));
    }
}
