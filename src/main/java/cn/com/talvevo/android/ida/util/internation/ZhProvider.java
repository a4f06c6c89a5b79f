/*
 * Chinese ILanguageProvider using the same twelve constant names as EnProvider's MessageDec, so a
 * key resolves in either language. LocalUtil returns this provider for every language except
 * English.
 */
package cn.com.talvevo.android.ida.util.internation;

public class ZhProvider implements ILanguageProvider {

    @Override
    public String getMsg(String key) {
        return MessageDec.getDec(key);
    }

    public static enum MessageDec {
        P0000000("PIN码已输入错误"),
        P0000001("次,一分钟不能认证"),
        P0000002("次,一小时不能认证"),
        P0000003("次,已锁定"),
        P0000004("PIN码输入不合法,已输入错误"),
        P0000005("次"),
        P0000006("PIN码错误，已错误"),
        P0000007("PIN码输入3次错误,一分钟不能认证"),
        P0000008("PIN码输入6次错误,一小时不能认证"),
        P0000009("PIN码已锁定"),
        P0000010("PIN码输入不合法"),
        P0000011("PIN码输入错误");


        private String DEC;

        private MessageDec(String dec) {
            this.DEC = dec;
        }

        public static String getDec(String key) {
            // An unknown or null key throws from valueOf rather than returning null.
            return valueOf(key).DEC;
        }

    }

}
