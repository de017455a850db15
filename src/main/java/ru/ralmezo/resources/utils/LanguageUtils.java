/*
 * Stores the chosen app language in shared preferences under "lang" and builds a Context whose
 * resources use it. When nothing is stored, the device locale decides: Russian, Ukrainian or
 * Belarusian give RUSSIAN, and anything else gives ENGLISH. The SPManager is created from the
 * first Context passed in and reused for every later call.
 */
package ru.ralmezo.resources.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

import ru.ralmezo.resources.utils.sp_manager.SPManager;

public class LanguageUtils {

  private static final String LANGUAGE_KEY = "lang";

  private static SPManager spManager;
  
  public static Language getCurrentLanguage(Context context) {
    String lang = getSpManager(context).get(LANGUAGE_KEY, "");
    if (TextUtils.isEmpty(lang)) {
      if (isRussianLocale()) {
        return Language.RUSSIAN;
      } else {
        return Language.ENGLISH;
      }
    } else {
      return Language.getFromVal(lang);
    }
  }
  
  public static void changeLanguage(Application application, Language language) {
    getSpManager(application).put(LANGUAGE_KEY, language.getVal());
  }

  private static boolean isRussianLocale() {
    boolean isRussian = false;
    String currentLocal = Locale.getDefault().getLanguage();
    switch (currentLocal) {
      case "ru":
      case "uk":
      case "be":
        isRussian = true;
    }
    return isRussian;
  }

  /**
   * Also replaces the JVM default Locale, so later Locale.getDefault() calls, including the one in
   * isRussianLocale, return the chosen language instead of the device one.
   */
  public static Context getLocaleContext(Context context) {
    Language mLanguage = getCurrentLanguage(context);
    Locale locale = new Locale(mLanguage.getVal());
    Locale.setDefault(locale);
    Resources resources = context.getResources();
    Configuration configuration = new Configuration(resources.getConfiguration());
    configuration.setLocale(locale);
    return context.createConfigurationContext(configuration);
  }

  public enum Language {
    ENGLISH("en"),
    RUSSIAN("ru");

    private String val;

    Language(String str) {
      this.val = str;
    }

    public String getVal() {
      return val;
    }

    /**
     * Any value other than "ru", including an unknown code, falls back to ENGLISH.
     */
    public static Language getFromVal(String str) {
      switch (str) {
        case "ru":
          return RUSSIAN;
      }
      return ENGLISH;
    }
  }

  private static SPManager getSpManager(Context context) {
    if (spManager == null) {
      spManager = new SPManager(context);
    }
    return spManager;
  }
}
