/*
 * English ILanguageProvider that looks up text by enum constant name, so a key must exactly match
 * a name such as "P0000009". Some texts are sentence fragments; P0000001, for instance, begins
 * with "times".
 */
package cn.com.talvevo.android.ida.util.internation;

public class EnProvider implements ILanguageProvider {

	@Override
	public String getMsg(String key) {
		return MessageDec.getDec(key);
	}

	public static enum MessageDec {
		P0000000("PIN code entered incorrectly"),
		P0000001("times,unable to authenticate within one  minute."),
		P0000002("times, unable to authenticate within one hour."),
		P0000003("times, locked!"),
		P0000004("The PIN input is illegal. It has been entered incorrectly for"),
		P0000005("times."),
		P0000006("The PIN error,"),
		P0000007("The PIN is entered incorrectly for 3 times and cannot be authenticated for one minute."),
		P0000008("The PIN is entered incorrectly 6 times and cannot be authenticated in an hour."),
		P0000009("The PIN locked"),
		P0000010("Illegal PIN input"),
		P0000011("The PIN inputed error");

		private String DEC;
		
		private MessageDec(String dec) {
			this.DEC = dec;
		}
		
		public static String getDec(String key) {
			// valueOf throws IllegalArgumentException for an unknown name and NullPointerException
			// for null instead of returning null.
			return valueOf(key).DEC;
		}
		
	}
	
}
