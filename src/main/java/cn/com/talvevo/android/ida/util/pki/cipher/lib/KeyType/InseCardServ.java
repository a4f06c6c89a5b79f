/*
 * Wraps a ZDTokenClientByInse token-service client behind one lazily created shared instance. init
 * must run before onBind, which dereferences the client; onBind binds the service and pauses a
 * second on success. onUnbind releases and clears the client, so init is needed again before
 * another bind.
 */
package cn.com.talvevo.android.ida.util.pki.cipher.lib.KeyType;

import android.content.Context;

import cn.com.talvevo.mctk.log.config.MLog;

import com.fri.service.ZDTokenClientByInse;

/**
 * 
 * inse的一卡通服务
 */
public class InseCardServ {

	private static String TAG = "InseCardServ";

	ZDTokenClientByInse mZDTokenClient;

	public static InseCardServ cardServ = null;

	private InseCardServ(Context context) {

	}

	public void init(Context mContext) {
		mZDTokenClient = new ZDTokenClientByInse(mContext);
	}

	public static InseCardServ getInstance(Context mContext) {
		// The context is only logged; once the instance exists, later contexts are ignored.
		if (cardServ == null) {
			MLog.e(TAG, "cardServ == null ,mContext:" + mContext);
			cardServ = new InseCardServ(mContext);
		} else
			MLog.e(TAG, "cardServ != null");
		return cardServ;
	}

	/**
	 * 绑定服务, 必须要首先执行
	 */
	public boolean onBind() {

		if (mZDTokenClient.bindTokenService()) {
			MLog.e(TAG, "Bind ok --  " + "com.fri.sonicom.sectoken:com.fri.service.ZDTokenService");

			try {
				// Fixed one-second pause after a successful bind; an interruption is logged and
				// true is still returned.
				Thread.sleep(1000L);
				MLog.e(TAG, "sleep 1000 ms....");
			} catch (Throwable e) {
				MLog.e(TAG, "sleep", e);
				MLog.e(TAG, "sleep 1000 ms....");
			}
			return true;
		} else {

			MLog.e(TAG, "Bind error -- " + "com.fri.sonicom.sectoken:com.fri.service.ZDTokenService");
			return false;
		}
	}

	/**
	 * 解绑定服务， 在不需要执行读卡操作时调用，释放资源
	 */
	public void onUnbind() {
		MLog.e(TAG, "---------------- onUnbind ok  --  ");
		if (mZDTokenClient != null) {
			mZDTokenClient.unbindTokenService();
			mZDTokenClient = null;
		}
	}

}
