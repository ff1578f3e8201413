/*
 * Glide fetcher that turns a model string into a contact photo. It strips a decoded marker
 * substring from the string and hands the rest to the contact lookup with the application context.
 * The bitmap is delivered synchronously on the calling thread and nothing is held, so cleanup and
 * cancel have no work.
 */
package com.dorlelia.calleridthame.glide;

import android.graphics.Bitmap;

import com.dorlelia.calleridthame.FlashApplication;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.util.ContactLookup;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

public class LocalBitmapFetcher implements DataFetcher<Bitmap> {
    private final String path;

    LocalBitmapFetcher(String path) {
        this.path = path;
    }

    @Override
    public void loadData(Priority priority, final DataCallback<? super Bitmap> callback) {
        // With no callback, no lookup is done.
        if (callback != null) {
            String tmp = path;
            if (tmp.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                tmp = tmp.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            }
            Bitmap bitmap = ContactLookup.loadContactPhoto(FlashApplication.getContext(), tmp);
            // Whatever the lookup returns goes straight to the callback.
            callback.onDataReady(bitmap);
        }
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }


    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

}
