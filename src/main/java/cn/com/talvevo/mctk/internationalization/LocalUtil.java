/*
 * Resolves error-code text in the language of the JVM default locale and caches one provider per
 * language code in a static map that is created on first use. getDec reads the locale, creates a
 * provider through get the first time a language is seen, then asks that provider for the message.
 */
package cn.com.talvevo.mctk.internationalization;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalUtil {
    public static String LANG_EN = "en";
    public static String LANG_FR = "fr";
    public static String LANG_ZH = "zh";

    public static Map<String, ILanguageProvider> i18nMap;

    public static String getDec(String code) {

        if (i18nMap == null) {
            i18nMap = new HashMap<String, ILanguageProvider>();
        }
        String language = getLocalLanguage();

        boolean contains = i18nMap.containsKey(language);

        if (!contains) {
            i18nMap.put(language, get(language));
        }

        return i18nMap.get(language).getMsg(code);
    }

    public static String getLocalLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Checks by substring in the order zh, en, fr. Only en yields EnProvider, so "fr" and any
     * other language, such as "de", get ZhProvider.
     */
    public static ILanguageProvider get(String language) {
        if (language.contains(LANG_ZH)) {
            return new ZhProvider();
        } else if (language.contains(LANG_EN)) {
            return new EnProvider();
        } else if (language.contains(LANG_FR)) {
            return new ZhProvider();
        } else {
            return new ZhProvider();
        }
    }
}
