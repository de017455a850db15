package com.bravivel.amazon;

import android.content.Context;

import ru.ralmezo.resources.utils.LanguageUtils;

/**
 * Builds the AmazonApi for a language; the local database comes from the given provider.
 */
public class AmazonProvider {
    private Context context;

    public AmazonProvider(Context context) {
        this.context = context;
    }

    public AmazonApi getApi(AmazonApi.LocalDbApiProvider dbApiProvider, LanguageUtils.Language language) {
        return new AmazonApi(context, language, dbApiProvider);
    }
}
