/*
 * Static helpers that pass reset-code requests and PIN resets with a code to HardCardManager as
 * JSON strings.
 */
package cn.com.talvevo.mctk.cert.manager;

import android.text.TextUtils;

import cn.com.talvevo.android.ida.util.pki.keystore.HardCardManager;

import org.json.JSONObject;

public class UnLockManager {
    /**
     * 移动证书办理-解锁码
     */
    public static void getResetCode(final String streamProcessURL, final String uniqueFlag,
            final String posCodes, final String phoneNumber, final String certType,
            final String strJsonAuthInfo, boolean typeRA) throws Exception {
        // Only certType is sent, as userCode with a fixed pluginId. When it is null or empty,
        // nothing is requested and no error is raised.
        if (!TextUtils.isEmpty(certType)) {
            JSONObject json = new JSONObject();
            json.put("userCode", certType);
            json.put("pluginId", "emailPlugin");
            HardCardManager.GetResetCode(json.toString());
        }
    }

    public static void unLockWithCode(final String resetCode, String newCodes) throws Exception {
        JSONObject unlockjson = new JSONObject();
        unlockjson.put("resetCode", resetCode);
        HardCardManager.ResetPinWithCode(unlockjson.toString(), newCodes);
    }

}
