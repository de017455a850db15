/*
 * Builds the network stack behind EverHelperApi. For each of four base URLs from BuildConfig, it
 * makes a Retrofit with Gson and RxJava2 support over an OkHttp client. That client has fixed
 * timeouts, an error body interceptor, a header interceptor given the app and API versions, and
 * full body logging in dev mode. All clients share one disk cache, created once per process and
 * kept in a static field.
 */
package ru.ralmezo.everhelpersdk;

import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.ralmezo.everhelpersdk.utils.ErrorBodyInterceptor;
import ru.ralmezo.everhelpersdk.utils.HeaderInterceptor;
import ru.ralmezo.everhelpersdk.utils.Logger;
import ru.ralmezo.everhelpersdk.utils.MyHttpLoggingInterceptor;
import ru.ralmezo.resources.utils.Utils;

public class EverHelperProvider {

    /**
     * Used for the cache directory and handed on to EverHelperApi; every getApi call reuses it.
     */
    private Context c;

    public EverHelperProvider (Context context) {
        c = context;
    }

    /**
     * Each call builds four new Retrofit instances, each with its own OkHttpClient, all sharing
     * one Cache in the "http-cache" directory.
     */
    public EverHelperApi getApi() {

        return new EverHelperApi(
                c,
                getRetrofitCore(c, BuildConfig.API_VERSION, BuildConfig.VERSION_NAME, BuildConfig.BASE_SYNC_URL),
                getRetrofitCore(c, BuildConfig.API_VERSION, BuildConfig.VERSION_NAME, BuildConfig.BASE_EVERHELPER_URL),
                getRetrofitCore(c, BuildConfig.API_VERSION, BuildConfig.VERSION_NAME, BuildConfig.BASE_NIMBUS_URL),
                getRetrofitCore(c, BuildConfig.API_VERSION, BuildConfig.VERSION_NAME, BuildConfig.BASE_BLOG_URL)
                );
    }

    /**
     * Gson is lenient, so slightly malformed JSON still parses, and the RxJava2 adapter lets
     * service methods return Observable and Completable.
     */
    private Retrofit getRetrofitCore(Context context, String apiVersion, String versionName, String connectPoint) {
        return new Retrofit.Builder()
                .baseUrl(connectPoint)
                .client(getClient(context, versionName, apiVersion))
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setPrettyPrinting()
                        .setLenient()
                        .create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Interceptors run in the order added: the error body one first, then headers, then logging.
     * The logger therefore sees the request after the earlier interceptors have passed it on.
     */
    private OkHttpClient getClient(Context context, String versionName, String apiVersion) {

        Cache cache = provideCache(context);

        // Connecting may take up to 40 seconds, and each read or write up to 30.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .cache(cache)
                .addInterceptor(new ErrorBodyInterceptor())
                .addInterceptor(new HeaderInterceptor(versionName, apiVersion));

        if (Utils.isDevMode()) {
            MyHttpLoggingInterceptor logging = new MyHttpLoggingInterceptor(new Logger());
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            client.addInterceptor(logging);
        }

        return client.build();
    }

    /**
     * Static and guarded by the class lock, so one Cache serves every provider instance and
     * thread.
     */
    private static Cache sharedCache;

    /**
     * If creation fails, the error is logged and null is returned, which gives a client without a
     * cache. The next call tries again because the field is still null. Only the first Context's
     * cache directory is ever used.
     */
    private Cache provideCache(Context context) {
        synchronized (EverHelperProvider.class) {
            if (sharedCache != null) {
                return sharedCache;
            }

            try {
                // The size limit works out to 10 * 1024 * 1024 = 10,485,760 bytes.
                sharedCache = new Cache(new File(context.getCacheDir(), "http-cache"),
                        10 * 1024 * 1024); // 10 MB
            } catch (Exception e) {
                Log.d("Retrofit", "Could not create Cache!");
            }

            return sharedCache;
        }
    }
}
