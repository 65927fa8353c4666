package com.dravaren.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Same forwarding pattern as GlideRequestOptions: one-letter overrides call named methods, which
 * call super and cast back. Overrides return RequestBuilder or BaseRequestOptions to match the
 * superclass signatures.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder implements Cloneable {

    /**
     * a(), c() and clone() all end in copy(), which calls the no-argument super.a().
     */
    @Override
    public RequestBuilder a() {
        return copy();
    }

    /**
     * a(float) maps to thumbnail but b(float) to sizeMultiplier; keep each letter paired with its
     * parameter type when editing.
     */
    @Override
    public RequestBuilder a(float sizeMultiplier) {
        return thumbnail(sizeMultiplier);
    }

    @Override
    public RequestBuilder a(Bitmap bitmap) {
        return load(bitmap);
    }

    @Override
    public RequestBuilder a(Uri uri) {
        return load(uri);
    }

    @Override
    public RequestBuilder a(TransitionOptions transitionOptions) {
        return transition(transitionOptions);
    }

    @Override
    public RequestBuilder a(BaseRequestOptions options) {
        return apply(options);
    }

    /**
     * a(RequestListener) goes to listener and b(RequestListener) to addListener; they reach
     * different superclass methods, super.a and super.b.
     */
    @Override
    public RequestBuilder a(RequestListener requestListener) {
        return listener(requestListener);
    }

    @Override
    public RequestBuilder a(File file) {
        return load(file);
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
    public BaseRequestOptions a(int resourceId) {
        return placeholder(resourceId);
    }

    @Override
    public BaseRequestOptions a(long frameTime) {
        return frameTime(frameTime);
    }

    @Override
    public BaseRequestOptions a(Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    public BaseRequestOptions a(Priority priority) {
        return priority(priority);
    }

    @Override
    public BaseRequestOptions a(com.bumptech.glide.load.c signature) {
        return signature(signature);
    }

    @Override
    public BaseRequestOptions a(Option option, Object value) {
        return setOption(option, value);
    }

    @Override
    public BaseRequestOptions a(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public BaseRequestOptions a(Transformation transformation) {
        return transform(transformation);
    }

    @Override
    public BaseRequestOptions a(DownsampleStrategy strategy) {
        return downsample(strategy);
    }

    @Override
    public BaseRequestOptions a(Class resourceClass) {
        return decodeType(resourceClass);
    }

    @Override
    public BaseRequestOptions a(boolean flag) {
        return dontAnimate(flag);
    }

    @Override
    public BaseRequestOptions a(Transformation[] transformations) {
        return transforms(transformations);
    }

    @Override
    public RequestBuilder b(RequestListener requestListener) {
        return addListener(requestListener);
    }

    @Override
    public BaseRequestOptions b(float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    @Override
    public BaseRequestOptions b(int size) {
        return override(size);
    }

    @Override
    public BaseRequestOptions b(int width, int height) {
        return override(width, height);
    }

    /**
     * b(BaseRequestOptions) also goes through apply, so both BaseRequestOptions overloads end in
     * super.a(options).
     */
    @Override
    public BaseRequestOptions b(BaseRequestOptions options) {
        return apply(options);
    }

    @Override
    public BaseRequestOptions b(boolean skip) {
        return skipMemoryCache(skip);
    }

    @Override
    @Deprecated
    public BaseRequestOptions b(Transformation[] transformations) {
        return legacyTransforms(transformations);
    }

    @Override
    public BaseRequestOptions c() {
        return copy();
    }

    /**
     * clone returns copy(); copy() declares no checked exception, so the throws clause only
     * matches the signature.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public BaseRequestOptions f() {
        return centerCrop();
    }

    @Override
    public BaseRequestOptions g() {
        return fitCenter();
    }

    @Override
    public BaseRequestOptions h() {
        return centerInside();
    }

    @Override
    public BaseRequestOptions i() {
        return circleCrop();
    }

    @Override
    public BaseRequestOptions j() {
        return optionalCircleCrop();
    }

    @Override
    public BaseRequestOptions k() {
        return dontTransform();
    }

    @Override
    public BaseRequestOptions l() {
        return useAnimationPool();
    }

    @Override
    public BaseRequestOptions m() {
        return onlyRetrieveFromCache();
    }

    /**
     * Package-private: only classes in this package, such as GlideRequests.as, can construct a
     * GlideRequest.
     */
    GlideRequest(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        // Unchecked cast: with erasure only the GlideRequest class is checked at runtime, never
        // TranscodeType.
        return (GlideRequest<TranscodeType>) super.a(sizeMultiplier);
    }

    public GlideRequest<TranscodeType> dontAnimate(boolean flag) {
        return (GlideRequest<TranscodeType>) super.a(flag);
    }

    public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.a(strategy);
    }

    public GlideRequest<TranscodeType> priority(Priority priority) {
        return (GlideRequest<TranscodeType>) super.a(priority);
    }

    public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.a(drawable);
    }

    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        return (GlideRequest<TranscodeType>) super.a(resourceId);
    }

    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) super.b(width, height);
    }

    public GlideRequest<TranscodeType> override(int size) {
        return (GlideRequest<TranscodeType>) super.b(size);
    }

    public GlideRequest<TranscodeType> signature(com.bumptech.glide.load.c signature) {
        return (GlideRequest<TranscodeType>) super.a(signature);
    }

    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequest<TranscodeType>) super.b(skip);
    }

    /**
     * Y ties the value to the Option's type; the raw a(Option, Object) override accepts any value.
     */
    public <Y> GlideRequest<TranscodeType> setOption(Option<Y> option, Y value) {
        return (GlideRequest<TranscodeType>) super.a(option, value);
    }

    public GlideRequest<TranscodeType> decodeType(Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.a(resourceClass);
    }

    public GlideRequest<TranscodeType> frameTime(long frameTime) {
        return (GlideRequest<TranscodeType>) super.a(frameTime);
    }

    public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.a(strategy);
    }

    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.f();
    }

    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.g();
    }

    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.h();
    }

    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.i();
    }

    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.j();
    }

    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>) super.k();
    }

    public GlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.a(transformation);
    }

    public GlideRequest<TranscodeType> transforms(Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.a(transformations);
    }

    @Deprecated
    public GlideRequest<TranscodeType> legacyTransforms(Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.b(transformations);
    }

    public GlideRequest<TranscodeType> useAnimationPool() {
        return (GlideRequest<TranscodeType>) super.l();
    }

    public GlideRequest<TranscodeType> onlyRetrieveFromCache() {
        return (GlideRequest<TranscodeType>) super.m();
    }

    /**
     * BaseRequestOptions<?> lets options built for any resource type be applied.
     */
    public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> options) {
        return (GlideRequest<TranscodeType>) super.a(options);
    }

    /**
     * ? super TranscodeType accepts transitions for a supertype, e.g. TransitionOptions<?,
     * Drawable> on a GlideRequest<BitmapDrawable>.
     */
    public GlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.a(transitionOptions);
    }

    /**
     * The listener's type must match this request's TranscodeType; the raw a and b overrides skip
     * that check.
     */
    public GlideRequest<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.a(requestListener);
    }

    public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.b(requestListener);
    }

    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.b(sizeMultiplier);
    }

    /**
     * Overload resolution: load("a") picks load(String) and load(5) boxes to load(Integer);
     * load(Object) gets only arguments matching no narrower overload or typed as Object.
     */
    public GlideRequest<TranscodeType> load(Object model) {
        return (GlideRequest<TranscodeType>) super.a(model);
    }

    public GlideRequest<TranscodeType> load(Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.a(bitmap);
    }

    public GlideRequest<TranscodeType> load(String string) {
        return (GlideRequest<TranscodeType>) super.a(string);
    }

    public GlideRequest<TranscodeType> load(Uri uri) {
        return (GlideRequest<TranscodeType>) super.a(uri);
    }

    public GlideRequest<TranscodeType> load(File file) {
        return (GlideRequest<TranscodeType>) super.a(file);
    }

    public GlideRequest<TranscodeType> load(Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.a(resourceId);
    }

    public GlideRequest<TranscodeType> copy() {
        return (GlideRequest<TranscodeType>) super.a();
    }
}
