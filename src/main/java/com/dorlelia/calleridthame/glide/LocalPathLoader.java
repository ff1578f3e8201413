/*
 * Glide model loader that accepts only strings starting with a decoded scheme prefix and serves
 * them as bitmaps through LocalBitmapFetcher.
 */
package com.dorlelia.calleridthame.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorlelia.calleridthame.StringDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

public final class LocalPathLoader implements ModelLoader<String, Bitmap> {

    private static final String scheme = StringDecoder.decode(new byte[]{}, new byte[]{});

    @Nullable
    @Override
    public ModelLoader.LoadData<Bitmap> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
        // The model string itself is the cache key, so equal strings share cached results whatever
        // width and height are requested.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new LocalBitmapFetcher(model));
    }

    @Override
    public boolean handles(@NonNull String model) {
        return model.startsWith(scheme);
    }
}
