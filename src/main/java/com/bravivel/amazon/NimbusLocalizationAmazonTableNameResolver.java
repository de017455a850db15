package com.bravivel.amazon;

import android.content.Context;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig;

import ru.ralmezo.resources.utils.LanguageUtils;

/**
 * Each content table exists once per language: the @DynamoDBTable name holds the English content,
 * the same name with "_ru" the Russian one (as the local cache is "cache_db" / "cache_db_ru").
 */
public class NimbusLocalizationAmazonTableNameResolver implements DynamoDBMapperConfig.TableNameResolver {
    private Context context;
    private LanguageUtils.Language language;

    public NimbusLocalizationAmazonTableNameResolver(Context context, LanguageUtils.Language language) {
        this.context = context;
        this.language = language;
    }

    @Override
    public String getTableName(Class<?> clazz, DynamoDBMapperConfig config) {
        String tableName = DynamoDBMapperConfig.DefaultTableNameResolver.INSTANCE.getTableName(clazz, config);
        if (language == LanguageUtils.Language.RUSSIAN) {
            return tableName + "_" + language.getVal();
        }
        return tableName;
    }
}
