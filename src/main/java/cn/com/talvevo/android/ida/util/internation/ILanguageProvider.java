/*
 * Contract for a per-language source that maps message keys to display text.
 */
package cn.com.talvevo.android.ida.util.internation;

public interface ILanguageProvider {

	public String getMsg(String key);
	
}
