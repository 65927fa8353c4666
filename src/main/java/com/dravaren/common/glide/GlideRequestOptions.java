package com.dravaren.common.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each one-letter override forwards to a named method, and each named method calls the superclass
 * version directly and casts the result back, so chained calls keep the GlideRequestOptions type.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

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

    /**
     * The raw signature accepts any value; only direct callers of setOption get the Option<Y> type
     * check.
     */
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

    /**
     * a(boolean) maps to dontAnimate and b(boolean) to skipMemoryCache; the boolean passes through
     * unchanged.
     */
    @Override
    public BaseRequestOptions a(boolean flag) {
        return dontAnimate(flag);
    }

    @Override
    public BaseRequestOptions a(Transformation[] transformations) {
        return transforms(transformations);
    }

    @Override
    public BaseRequestOptions b(float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    /**
     * b(int) is override(size) while a(int) is placeholder(resourceId): the same letter maps to
     * different methods by parameter type.
     */
    @Override
    public BaseRequestOptions b(int size) {
        return override(size);
    }

    @Override
    public BaseRequestOptions b(int width, int height) {
        return override(width, height);
    }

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
     * clone does not use Object.clone; it returns copy(), which is typed GlideRequestOptions.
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

    @Override
    public BaseRequestOptions n() {
        return lock();
    }

    @Override
    public BaseRequestOptions o() {
        return autoClone();
    }

    /**
     * This calls super.b, not this.b: this.b(float) forwards here, so dropping super would recurse
     * until StackOverflowError. The same holds for every named method below.
     */
    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        // The cast throws ClassCastException if the superclass returns something other than a
        // GlideRequestOptions.
        return (GlideRequestOptions) super.b(sizeMultiplier);
    }

    public GlideRequestOptions dontAnimate(boolean flag) {
        return (GlideRequestOptions) super.a(flag);
    }

    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    public GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.a(drawable);
    }

    public GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    public GlideRequestOptions override(int size) {
        return (GlideRequestOptions) super.b(size);
    }

    public GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.b(skip);
    }

    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.b(width, height);
    }

    public GlideRequestOptions signature(com.bumptech.glide.load.c signature) {
        return (GlideRequestOptions) super.a(signature);
    }

    /**
     * c() and clone() both end here.
     */
    public GlideRequestOptions copy() {
        return (GlideRequestOptions) super.c();
    }

    public <Y> GlideRequestOptions setOption(Option<Y> option, Y value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    public GlideRequestOptions decodeType(Class<?> resourceClass) {
        return (GlideRequestOptions) super.a(resourceClass);
    }

    public GlideRequestOptions frameTime(long frameTime) {
        return (GlideRequestOptions) super.a(frameTime);
    }

    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.f();
    }

    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.g();
    }

    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.h();
    }

    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.i();
    }

    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.j();
    }

    public GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.k();
    }

    /**
     * The named method accepts only Bitmap transformations; the raw a(Transformation) override
     * accepts any.
     */
    public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @SafeVarargs
    public final GlideRequestOptions transforms(Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.a(transformations);
    }

    @Deprecated
    @SafeVarargs
    public final GlideRequestOptions legacyTransforms(Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.b(transformations);
    }

    public GlideRequestOptions useAnimationPool() {
        return (GlideRequestOptions) super.l();
    }

    public GlideRequestOptions onlyRetrieveFromCache() {
        return (GlideRequestOptions) super.m();
    }

    public GlideRequestOptions apply(BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.b(options);
    }

    public GlideRequestOptions lock() {
        return (GlideRequestOptions) super.n();
    }

    public GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.o();
    }
}
