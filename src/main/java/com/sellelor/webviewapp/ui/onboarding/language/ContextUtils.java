/*
 * Builds a context whose resources resolve against one chosen language and returns it wrapped in a
 * ContextUtils, so callers receive a ContextWrapper.
 */
package com.sellelor.webviewapp.ui.onboarding.language;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

public class ContextUtils extends ContextWrapper {
    public ContextUtils(Context base) {
        super(base);
    }
    public static ContextWrapper updateLocale(Context context, String locale) {
        Configuration configuration = context.getResources().getConfiguration();
        // The string is used as a bare language code, so "fr" yields French with no country part.
        Locale localeToSwitchTo = new Locale(locale);
        configuration.setLocale(localeToSwitchTo);
        LocaleList localeList = new LocaleList(localeToSwitchTo);
        // Also replaces the process-wide default locale list, so the language applies beyond the
        // returned context too.
        LocaleList.setDefault(localeList);
        configuration.setLocales(localeList);
        context = context.createConfigurationContext(configuration);
        return new ContextUtils(context);
    }
}
