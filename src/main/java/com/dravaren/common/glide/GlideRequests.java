/*
 * Request manager whose requests are GlideRequest builders, which is what the casts in GlideApp
 * expect. Every load overload starts a Drawable request. Default options set on the manager are
 * kept as GlideRequestOptions, so typed option chains still hold after them.
 */
package com.dravaren.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Narrows RequestManager results to GlideRequest; each override calls super directly, so there is
 * no loop.
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The casts in the methods below hold only because RequestManager builds those requests
     * through as, which here returns a GlideRequest.
     */
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    /**
     * Each load overload yields a Drawable request; call asBitmap or asGif first to get another
     * result type.
     */
    @Override
    public GlideRequest<Drawable> load(Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @Override
    public GlideRequest<Drawable> load(String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Override
    public GlideRequest<Drawable> load(Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @Override
    public GlideRequest<Drawable> load(Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @Override
    public GlideRequest<Drawable> load(Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    // Options that are not GlideRequestOptions yet get wrapped in one first.
    @Override
    protected void setRequestOptions(RequestOptions glideOptions) {
        if (glideOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(glideOptions);
        } else {
            // apply copies the changed settings, so a plain RequestOptions with centerCrop becomes
            // a GlideRequestOptions with centerCrop.
            super.setRequestOptions(new GlideRequestOptions().apply(glideOptions));
        }
    }
}
