/*
 * Keeps one app-wide set of data back ends: a local DbApi, an AmazonApi and a NimbusApi built on
 * top of them. The class implements the provider interfaces itself and passes itself to NimbusApi
 * as the database, Amazon and context provider. onConfigurationChange swaps the context and
 * rebuilds the database and Amazon APIs for a new language. NimbusApi is kept as it is.
 */
package com.bravivel.nimbus_sdk;

import android.content.Context;
import android.content.Intent;

import com.bravivel.amazon.AmazonApi;
import com.bravivel.amazon.AmazonProvider;

import ru.ralmezo.database.DBProvider;
import ru.ralmezo.database.DbApi;
import ru.ralmezo.everhelpersdk.EverHelperProvider;
import ru.ralmezo.resources.utils.LanguageUtils;

public class DataProvider implements NimbusApi.LocalDbApiProvider, AmazonApi.LocalDbApiProvider, NimbusApi.AmazonApiProvider, NimbusApi.ContextProvider {
    private static DataProvider instance;
    private DbApi dbApi;
    private AmazonApi amazonApi;
    private NimbusApi nimbusApi;
    private Context context;

    private DataProvider(Context context, LanguageUtils.Language language, Intent intent) {
        this.context = context;
        // config runs first, so dbApi and amazonApi are already set when NimbusApi is constructed
        // with this object as their provider.
        config(language);
        this.nimbusApi = new NimbusApi(this, this, this, new EverHelperProvider(context).getApi(), intent);
    }

    /**
     * The arguments are used only on the first call. Later calls return the existing instance and
     * ignore them.
     */
    public static DataProvider getInstance(Context context, LanguageUtils.Language language, Intent intent) {
        if (instance == null)
            instance = new DataProvider(context, language, intent);
        return instance;
    }

    private void config(LanguageUtils.Language language) {
        dbApi = new DBProvider(getContext(), language).getApi();
        amazonApi = new AmazonProvider(getContext()).getApi(this, language);
    }

    public NimbusApi getNimbusApi() {
        return nimbusApi;
    }

    /**
     * Only the context and the two APIs are replaced. The existing NimbusApi stays and keeps this
     * object as its provider.
     */
    public void onConfigurationChange(LanguageUtils.Language newLanguage, Context newContext) {
        this.context = newContext;
        config(newLanguage);
    }

    @Override
    public DbApi getDb() {
        return dbApi;
    }

    /**
     * getDb and getApi return the same DbApi, one for each provider interface implemented here.
     */
    @Override
    public DbApi getApi() {
        return dbApi;
    }

    @Override
    public AmazonApi getAmazonApi() {
        return amazonApi;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
