/*
 * Stores the chosen language code under SELECTED_LANGUAGE in the private "Text" preferences and
 * builds contexts whose configuration uses that code. Both saving and reading normalize the code,
 * so a stored value and a new one compare equal regardless of case. wrapContext reads the saved
 * code and, when there is one, hands it to applyLocaleToContext. That method also changes the
 * process-wide default Locale and LocaleList.
 */
package app.zalvalix.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

public abstract class LanguagePrefs {
    // Lower-cases the code and maps the "id" language code to "in".
    private static String normalizeLanguage(String code) {
        // Null and empty input come back unchanged, so callers test the result with
        // TextUtils.isEmpty rather than expecting a non-null string.
        if (TextUtils.isEmpty(code)) {
            return code;
        }
        // Locale.US keeps the lower-casing independent of the device's default locale; for example
        // "ID" becomes "id" and then "in", while "EN" becomes "en".
        String lowerCase = code.toLowerCase(Locale.US);
        return "id".equals(lowerCase) ? "in" : lowerCase;
    }

    public static boolean saveLanguage(Context context, String language) {
        String normalized = normalizeLanguage(language);
        if (TextUtils.isEmpty(normalized)) {
            return false;
        }
        // Uses the application context when there is one and otherwise the given context; a null
        // context ends in false at the next check.
        Context applicationContext = context != null ? context.getApplicationContext() : null;
        Context target = applicationContext != null ? applicationContext : context;
        if (target == null) {
            return false;
        }
        SharedPreferences sharedPreferences = target.getSharedPreferences("Text", Context.MODE_PRIVATE);
        String stored = sharedPreferences.getString("SELECTED_LANGUAGE", "");
        // Returns false when the normalized new code equals the normalized stored one, for example
        // when saving "ID" over a stored "in". The result therefore tells the caller whether
        // anything changed.
        if (normalized.equals(normalizeLanguage(stored))) {
            return false;
        }
        // commit writes synchronously, so getSavedLanguage called right after a true result
        // already returns the new code.
        sharedPreferences.edit().putString("SELECTED_LANGUAGE", normalized).commit();
        return true;
    }

    public static String getSavedLanguage(Context context) {
        Context applicationContext = context != null ? context.getApplicationContext() : null;
        if (applicationContext != null) {
            context = applicationContext;
        }
        if (context == null) {
            return "";
        }
        // Returns "" when nothing has been saved, which callers treat as keeping the system
        // locale.
        return normalizeLanguage(context.getSharedPreferences("Text", Context.MODE_PRIVATE).getString("SELECTED_LANGUAGE", ""));
    }

    public static Context applyLocaleToContext(Context context, String language) {
        String normalized = normalizeLanguage(language);
        if (TextUtils.isEmpty(normalized)) {
            return context;
        }
        Locale locale = new Locale(normalized);
        // Setting the JVM default Locale here, and the default LocaleList below, makes the change
        // reach code that never sees the returned context.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Works on a copy of the current configuration, so only the locale fields and the layout
        // direction differ from it.
        Configuration configuration = new Configuration(resources.getConfiguration());
        LocaleList localeList = new LocaleList(locale);
        LocaleList.setDefault(localeList);
        configuration.setLocale(locale);
        configuration.setLocales(localeList);
        configuration.setLayoutDirection(locale);
        // The new context is built from the copy, and the same configuration is also pushed into
        // the original context's resources. Both then resolve resources in the chosen locale.
        Context localized = context.createConfigurationContext(configuration);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return localized;
    }

    public static Context wrapContext(Context context) {
        String savedLanguage = getSavedLanguage(context);
        if (TextUtils.isEmpty(savedLanguage)) {
            // With no saved language the given context is returned unchanged.
            return context;
        }
        return applyLocaleToContext(context, savedLanguage);
    }
}
