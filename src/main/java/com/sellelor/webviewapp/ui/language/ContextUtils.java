/*
 * Returns a wrapper around a context whose resources use the given language. The locale is set on
 * the context's configuration and a configuration context is created from it. The same locale also
 * becomes the process-wide default list.
 */
package com.sellelor.webviewapp.ui.language;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

public class ContextUtils extends ContextWrapper {

    public ContextUtils(Context base) {
        super(base);
    }

    public static ContextWrapper updateLocale(Context c, String localeToSwitchTo) {
        Configuration configuration = c.getResources().getConfiguration();
        Locale locale = new Locale(localeToSwitchTo);
        configuration.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        LocaleList.setDefault(localeList);
        configuration.setLocales(localeList);
        c = c.createConfigurationContext(configuration);
        return new ContextUtils(c);
    }
}
