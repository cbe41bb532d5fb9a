/*
 * Base activity that applies the language saved in LanguagePrefs wherever the configuration can be
 * rebuilt. attachBaseContext wraps the base context, and applyOverrideConfiguration rewrites a
 * copy of any override configuration. onConfigurationChanged and onResume reapply the saved locale
 * to the activity's resources. Where no language is saved, each path leaves the system locale in
 * place.
 */
package app.zalvalix.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public abstract class LocalizedActivity extends AppCompatActivity {
    /**
     * Changes the given configuration in place and sets the JVM default Locale; it does nothing
     * when no language is saved.
     */
    private void applyLocale(Configuration configuration) {
        String savedLanguage = LanguagePrefs.getSavedLanguage(this);
        if (TextUtils.isEmpty(savedLanguage)) {
            return;
        }
        Locale locale = new Locale(savedLanguage);
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        configuration.setLayoutDirection(locale);
    }

    @Override
    public void applyOverrideConfiguration(Configuration configuration) {
        if (configuration != null) {
            // Works on a copy, so the configuration object passed in by the caller is not
            // modified.
            Configuration localized = new Configuration(configuration);
            applyLocale(localized);
            super.applyOverrideConfiguration(localized);
            return;
        }
        super.applyOverrideConfiguration(null);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LanguagePrefs.wrapContext(context));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The returned context is discarded. The call is made for its side effects on this
        // activity's resources and on the default locales, and an empty saved language makes it
        // return early.
        LanguagePrefs.applyLocaleToContext(this, LanguagePrefs.getSavedLanguage(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The saved language is read again on every resume, so a change saved while the activity
        // was in the background takes effect when it returns.
        String savedLanguage = LanguagePrefs.getSavedLanguage(this);
        if (TextUtils.isEmpty(savedLanguage)) {
            return;
        }
        LanguagePrefs.applyLocaleToContext(this, savedLanguage);
    }
}
