/*
 * Lazily builds one HttpProxyCacheServer and hands that same instance to every caller, so media
 * streams share a single local caching proxy.
 */
package ru.ralmezo.resources.utils.proxy;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.UnlimitedDiskUsage;

import ru.ralmezo.resources.utils.FileStreamController;

public class MediaPlayerHttpProxyClient {

    private static HttpProxyCacheServer instanse;

    public static HttpProxyCacheServer getProxy(Context context) {
        if (instanse == null){

            // Files go into FileStreamController's cache folder under names from
            // NimbusFileNameGenerator; 512 * 1024 * 1024 is 536870912 bytes, which still fits in
            // an int.
            instanse = new HttpProxyCacheServer.Builder(context)
                    .cacheDirectory(FileStreamController.getCacheFolder(context))
                    .diskUsage(new UnlimitedDiskUsage())
                    .fileNameGenerator(new NimbusFileNameGenerator())
                    .maxCacheSize(512 * 1024 * 1024)
                    .build();
        }
        return instanse;
    }

}
