package com.dorlelia.calleridthame;

import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

/**
 * Thin wrapper over a Glide RequestBuilder: each option call stores the builder Glide returns and
 * hands back this object for chaining, and into starts the load into the view.
 */
public class ImageRequest<T> {

    private RequestBuilder<T> builder;

    ImageRequest(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    public ImageRequest<T> placeholder(int resourceId) {
        builder = builder.placeholder(resourceId);
        return this;
    }

    public ImageRequest<T> error(int resourceId) {
        builder = builder.error(resourceId);
        return this;
    }

    public ImageRequest<T> centerCrop() {
        builder = builder.centerCrop();
        return this;
    }

    public void into(ImageView view) {
        builder.into(view);
    }
}
