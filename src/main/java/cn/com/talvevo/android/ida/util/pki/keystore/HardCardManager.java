/*
 * Opens the external security card through JCrypto's JHARD_ANDROID session when constructed and
 * records the configured hard type in LoginKeyInfo; Finalize closes that session. The static
 * methods talk to the card directly to request an unlock code or set a new PIN, reporting failure
 * by exception.
 */
package cn.com.talvevo.android.ida.util.pki.keystore;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.cipher.lib.JITSafeModel;
import cn.com.talvevo.android.ida.util.pki.cipher.param.LoginKeyInfo;
import cn.com.talvevo.android.ida.util.pki.util.AndroidPKIException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部安全卡存储：构造时打开卡（JCrypto 的 JHARD_ANDROID 会话），并记录已初始化的key类型。
 */
public class HardCardManager extends StorageManager {

	public HardCardManager() throws PKIException {
		// If initialize throws, the constructor fails before LoginKeyInfo is touched, so a hard
		// type is recorded only for a card that opened.
		JCrypto.getInstance().initialize(JCrypto.JHARD_ANDROID, null);
		LoginKeyInfo.getInstance().setKey(PKIConstant.getJHardType());
	}

	/**
	 * 关闭卡
	 */
	public void Finalize() throws PKIException {
		JCrypto.getInstance().finalize(JCrypto.JHARD_ANDROID, null);
	}

	/**
	 * 申请解锁码：请求（{"userCode":..,"pluginId":..}）交给卡，由协同服务发给用户
	 */
	public static void GetResetCode(String request) throws PKIException {
		JITSafeModel.applyResetCode(request);
	}

	/**
	 * 重设卡口令：请求带解锁码（{"resetCode":..}）时由卡校验解锁码，否则（解锁码已由调用方校验）
	 * 用设置的设备管理员口令解锁
	 */
	public static void ResetPinWithCode(String request, String newPin) throws PKIException {
		boolean reset;
		try {
			JSONObject json = new JSONObject(request);
			// A resetCode field selects card-side checking; without it the admin password is used;
			// malformed JSON is wrapped.
			if (json.has("resetCode")) {
				reset = JITSafeModel.resetPin(json.getString("resetCode"), newPin);
			} else {
				reset = JITSafeModel.unblockPin(PKIConstant.getJAdminPassword(), newPin);
			}
		} catch (JSONException e) {
			throw new AndroidPKIException("reset code request error", e);
		}
		// A false result from either path becomes an exception, so returning normally means the
		// PIN was set.
		if (!reset) {
			throw new AndroidPKIException("reset code error");
		}
	}
}
