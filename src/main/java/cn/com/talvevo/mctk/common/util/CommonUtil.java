/*
 * Collects static helpers: null-or-empty checks, common-name extraction from a distinguished name,
 * reading an SD card serial number from sysfs, SM2 key detection, string joining, generating and
 * checking a numeric token, a fixed-moment validity check and SHA1 password hashing through the
 * JCrypto library. The methods share no state except the calendar used by verifyValidity.
 */
package cn.com.talvevo.mctk.common.util;

import android.text.TextUtils;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.os.context.PnxContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Calendar;
import java.util.Random;

public class CommonUtil {

    /**
     * Shared and overwritten by each verifyValidity call.
     */
    private static final Calendar validity = Calendar.getInstance();

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(byte b[]) {
        return b == null || b.length == 0;
    }

    public static boolean isEmpty(Object s[]) {
        return s == null || s.length == 0;
    }

    public static String extractCN(String dnStr) {
        String dnSchema[] = dnStr.split(",");
        for (int i = 0; i < dnSchema.length; i++) {
            // Matching is case-insensitive and the first segment containing CN= wins; the text
            // after it is returned as is, so " CN=demo" gives "demo". No match returns null.
            int cnIndex = dnSchema[i].toUpperCase().indexOf("CN=");
            if (cnIndex != -1)
                return dnSchema[i].substring(cnIndex + 3);
        }

        return null;
    }

    public static String fetchSDSerialNum() {
        String prefix = null;
        String serial = null;
        try {
            // Any read failure is logged and the method returns null.
            prefix = checkDevicePath();
            FileReader reader = new FileReader(prefix + "serial");
            try {
                BufferedReader bufferedReader = new BufferedReader(reader);
                serial = bufferedReader.readLine();
            } finally {
                reader.close();
            }
            MLog.d("serial: ", serial);

        } catch (Exception e) {
            MLog.e("fetchSDSerialNum Exception", e.getMessage());
        }
        return serial;
    }

    private static String checkDevicePath() {

        String path = null;
        int i = 0;
        // stops at the first block device whose type cannot be read
        while (i < 3) {
            try {
                String devicePath = "/sys/block/mmcblk" + i + "/device/";
                FileReader reader = new FileReader(devicePath + "type");
                String type;
                try {
                    BufferedReader bufferedReader = new BufferedReader(reader);
                    type = bufferedReader.readLine();
                } finally {
                    reader.close();
                }
                // The last device of type sd, in any letter case, wins; an empty type file makes
                // readLine return null, which throws here and ends the scan.
                if (type.toLowerCase().contentEquals("sd")) {
                    path = devicePath;
                }
                i++;
            } catch (Exception e) {
                MLog.e("checkDevicePath Exception", e.getMessage());
                break;
            }
        }

        return path;

    }

    public static boolean isSM2Cert(X509Cert cert) throws PKIException {
        return cert.getPublicKey().getKeyType().startsWith("SM2");
    }

    public static String buildString(String... s) {
        StringBuilder sb = new StringBuilder();
        // A null or empty array gives an empty string; null elements are appended as the text
        // null.
        if (!isEmpty(s)) {
            for (String str : s) {
                sb.append(str);
            }
        }
        return sb.toString();
    }

    public static String appendStrings(String... s) {
        return buildString(s);
    }

    public static String genOriginal() {
        StringBuilder sb = new StringBuilder(System.currentTimeMillis() + "");
        // With a 13-digit millisecond count, position is 5: the result is the digit 5, the 13 time
        // digits and five random digits from 0 to 4, 19 characters in all. Counts of 18 digits or
        // more are returned unchanged.
        int position = 18 - sb.length();
        if (position < 0)
            return sb.toString();
        sb.insert(0, position);
        Random random = new Random();
        for (int i = 0; i < position; i++) {
            sb.append(random.nextInt(position));
        }
        return sb.toString();
    }

    public static boolean verifyOriginal(String original) {
        if (original == null)
            return false;
        if (original.length() != 19)
            return false;
        if (original.length() <= (System.currentTimeMillis() + "").length())
            return false;
        // The first character gives how many trailing characters to check, and each of them must
        // be a digit below that count; for the genOriginal example, 5 means the last five digits
        // must each be 0 to 4.
        int newStartIndex = original.charAt(0);
        if (!Character.isDigit(newStartIndex))
            return false;
        newStartIndex -= 48;
        char[] chars = original.substring(original.length() - newStartIndex)
                .toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (!Character.isDigit(chars[i]))
                return false;
            int n = chars[i] - 48;
            if (n >= newStartIndex)
                return false;
        }

        return true;
    }

    public static final boolean verifyValidity() {
        // Returns true only while the fixed moment set here is still after the current time.
        validity.set(2011, 6, 1, 0, 0);
        return validity.after(Calendar.getInstance());
    }

    /**
     * @param context
     * @param password
     * @param flag      "1" appends the device id filter before hashing
     * @return password hashvalue withSHA1
     * @throws PNXClientException
     */
    public static String genPassWord(PnxContext context, String password,
                                     String flag) throws PNXClientException {
        String hashpwd = null;
        // Any flag other than "1", null included, hashes the password alone.
        if (TextUtils.equals("1", flag))
            hashpwd = hashPwd(password + context.getDevIDFilter());
        else
            hashpwd = hashPwd(password);

        return hashpwd;

    }

    private static String hashPwd(String password) throws PNXClientException {
        JCrypto jcrypto;
        try {
            jcrypto = JCrypto.getInstance();
            jcrypto.initialize("JSOFT_LIB", null);
            // The SHA1 digest of the password bytes, in the platform default charset, is returned
            // Base64 encoded; a PKIException becomes C0000117.
            byte[] digest = jcrypto.openSession("JSOFT_LIB", null).digest(new Mechanism("SHA1"), password.getBytes());
            return new String(Base64.encode(digest));
        } catch (PKIException e) {
            MLog.e("PKIException", "generate P10 pubkey digest error", e);
            throw new PNXClientException("C0000117", e);
        }
    }
}
