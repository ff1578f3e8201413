/*
 * Factory Glide calls to get LocalPathLoader instances for string-to-bitmap loads; it uses no
 * other loaders from the multi-factory and holds nothing, so teardown has nothing to release.
 */
package com.dorlelia.calleridthame.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class LocalPathLoaderFactory implements ModelLoaderFactory<String, Bitmap> {

    @Override
    public ModelLoader<String, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new LocalPathLoader();
    }

    @Override
    public void teardown() {

    }
}
