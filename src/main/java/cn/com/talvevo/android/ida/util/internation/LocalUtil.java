/*
 * Returns message text for the default locale's language. One ILanguageProvider is created per
 * language code on first use and cached in a static map. get returns English for codes containing
 * "en" and Chinese for every other code, including French.
 */
package cn.com.talvevo.android.ida.util.internation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalUtil {

	public static String LANG_ZH = "zh";
	public static String LANG_FR = "fr";
	public static String LANG_EN = "en";
	
	public static Map<String, ILanguageProvider> i18nMap;
	
	public static String getDec(String key) {
		if(null == i18nMap) {
			i18nMap = new HashMap<String, ILanguageProvider>();
		}
		// The language is read again on every call, so a change to the default Locale switches the
		// provider on the next call.
		String local = getLocalLanguage();
		
		if(!i18nMap.containsKey(local)) {
			i18nMap.put(local, get(local));
		}
		
		return i18nMap.get(local).getMsg(key);
	}
	
	public static String getLocalLanguage() {
		Locale locale = Locale.getDefault();
		return (locale.getLanguage());
	}
	
	
	public static ILanguageProvider get(String local) {
		// Uses contains rather than equals and checks "zh" first, so a code containing both
		// substrings gets the Chinese provider.
		if(local.contains(LANG_ZH))
        {
            return new ZhProvider();
        }
        else if(local.contains(LANG_EN))
        {
            return new EnProvider();
        }
        else if(local.contains(LANG_FR))
        {
            return new ZhProvider();
        }
        else
        {
            return new ZhProvider();
        }
	}
	
	
	
	
}
