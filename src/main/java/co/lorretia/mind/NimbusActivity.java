/*
 * Wraps each subclass's base context in LanguageUtils' locale context, so its resources load in
 * the selected language.
 */
package co.lorretia.mind;

import android.content.Context;

import com.fifed.architecture.app.activities.core.BaseActivity;

import ru.ralmezo.resources.utils.LanguageUtils;

public abstract class NimbusActivity extends BaseActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.getLocaleContext(newBase));
    }
}
