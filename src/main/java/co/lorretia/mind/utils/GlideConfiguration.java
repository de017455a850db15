/*
 * Configures Glide's global options when the library reads this module: ARGB_8888 decoding by
 * default, memory cache and bitmap pool 20% above the device defaults, and a 100 MiB disk cache in
 * the folder FileStreamController.getCacheFolder returns. registerComponents adds nothing.
 */
package co.lorretia.mind.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;

import ru.ralmezo.resources.utils.FileStreamController;

public class GlideConfiguration implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDefaultRequestOptions(
                RequestOptions
                        .formatOf(DecodeFormat.PREFER_ARGB_8888));

        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        // Scaling the calculator's sizes keeps them tied to the device: a 20 MB default becomes 24
        // MB, and the cast drops any fraction.
        int customMemoryCacheSize = (int) (1.2 * defaultMemoryCacheSize);
        int customBitmapPoolSize = (int) (1.2 * defaultBitmapPoolSize);

        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));

        // 1024 × 1024 × 100 = 104,857,600 bytes.
        int diskCacheSizeBytes = 1024 * 1024 * 100;
        builder.setDiskCache(
                new InternalCacheDiskCacheFactory(context, diskCacheSizeBytes));

        // The builder keeps only the last disk cache factory set, so this folder-based cache is
        // the one used, with the same limit.
        String downloadDirectoryPath = FileStreamController.getCacheFolder(context).getPath();
        builder.setDiskCache(
                new DiskLruCacheFactory(downloadDirectoryPath, diskCacheSizeBytes));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) { }
}
