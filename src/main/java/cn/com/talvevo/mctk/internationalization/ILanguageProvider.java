/*
 * Contract for turning an error code into one language's message.
 */
package cn.com.talvevo.mctk.internationalization;

public interface ILanguageProvider {
    public String getMsg(String code);
}
