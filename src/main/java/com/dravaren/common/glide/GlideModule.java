/*
 * Glide setup module that points Glide's disk cache at a 256 MiB cache in a directory that
 * StorageUtils resolves from the package name plus /cache/image/. applyOptions gives Glide a
 * factory whose build method returns one shared cache, which getDiskCache creates on the first
 * call. Both helpers are static synchronized, so concurrent builds get the same instance.
 */
package com.dravaren.common.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.module.AppGlideModule;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.file.StorageUtils;

import java.io.File;

public class GlideModule extends AppGlideModule {

private static DiskCache diskCache;

    private static synchronized DiskCache getDiskCache() {
        if (null == diskCache) {
            diskCache = createDiskCache();
        }
        return diskCache;
    }

    private static synchronized DiskCache createDiskCache() {
        Context context = BasicConfig.INSTANCE.getAppContext();
        File cacheDir = StorageUtils.getCacheDirectory(context, context.getPackageName() + "/cache/image/");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // 256 * 1024 * 1024L is 268,435,456 bytes; the L makes the product a long.
        return DiskLruCacheWrapper.create(cacheDir, 256 * 1024 * 1024L);
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                return getDiskCache();
            }
        });
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
    }
}
