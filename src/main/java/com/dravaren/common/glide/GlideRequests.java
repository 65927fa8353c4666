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
 * Narrows RequestManager results to GlideRequest; the one-letter overrides forward to named
 * methods that call super directly, so there is no loop.
 */
public class GlideRequests extends RequestManager {

    @Override
    public RequestBuilder a(Bitmap bitmap) {
        return load(bitmap);
    }

    @Override
    public RequestBuilder a(Uri uri) {
        return load(uri);
    }

    @Override
    public RequestBuilder a(Class resourceClass) {
        return as(resourceClass);
    }

    @Override
    public RequestBuilder a(Integer resourceId) {
        return load(resourceId);
    }

    @Override
    public RequestBuilder a(Object model) {
        return load(model);
    }

    @Override
    public RequestBuilder a(String string) {
        return load(string);
    }

    @Override
    public RequestBuilder e() {
        return asBitmap();
    }

    @Override
    public RequestBuilder f() {
        return asGif();
    }

    @Override
    public RequestBuilder g() {
        return asDrawable();
    }

    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builds the request here instead of calling super, passing this as the RequestManager.
     */
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.e();
    }

    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.f();
    }

    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.g();
    }

    /**
     * The load overloads are typed GlideRequest<Drawable>; the cast checks only the GlideRequest
     * class at runtime.
     */
    public GlideRequest<Drawable> load(Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.a(bitmap);
    }

    public GlideRequest<Drawable> load(String string) {
        return (GlideRequest<Drawable>) super.a(string);
    }

    public GlideRequest<Drawable> load(Uri uri) {
        return (GlideRequest<Drawable>) super.a(uri);
    }

    public GlideRequest<Drawable> load(Integer resourceId) {
        return (GlideRequest<Drawable>) super.a(resourceId);
    }

    public GlideRequest<Drawable> load(Object model) {
        return (GlideRequest<Drawable>) super.a(model);
    }

    // Options that are not GlideRequestOptions yet get wrapped in one first.
    @Override
    protected void a(RequestOptions glideOptions) {
        // Instances that already are GlideRequestOptions are passed on as they are, without
        // copying.
        if (glideOptions instanceof GlideRequestOptions) {
            super.a(glideOptions);
        } else {
            // The caller's options are applied onto a new GlideRequestOptions; the caller's object
            // itself never reaches the superclass.
            super.a(new GlideRequestOptions().apply(glideOptions));
        }
    }
}
