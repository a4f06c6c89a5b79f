/*
 * Prepares a native key store for use and reads its own certificate. init copies a fixed set of
 * native libraries from the app assets into an assets folder under the app data directory,
 * skipping any that already exist. It then calls getCert and records a login key name. getCert
 * asks the JNI layer to read the certificate in DER form into a buffer and parses it as X.509.
 * init must run before getCert, because init sets the path the native code reads from.
 */
package cn.com.talvevo.android.ida.util.pki.keystore;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.cipher.param.LoginKeyInfo;

import com.safekey.JNIAPI;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class HaiDunKeyStore {
	/**
	 * Empty until init runs; getCert passes it to the native read, so calling getCert first sends
	 * an empty path.
	 */
	private String szAppPath = "";
	private JNIAPI m_XKF = new JNIAPI();

	/**
	 * 复制动态库到应用目录并读取证书
	 */
	public void init() throws Exception {
		try {
			//文件路径，也是动态库和配置文件使用（密钥数据保存路径可以自定义，但是动态库搜索路径必须要使用Android APP对应目录）
			szAppPath = PKIConstant. //
					getAndroidContext().getApplicationContext().getApplicationInfo().dataDir + "/assets";   //assets 存放动态库和配置文件
			
			File dir = new File(szAppPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			String[] lNames = new String[] {
					"sdvpn_api_HSIC.so",
					"sdvpn_api_WA.so",
					"sdvpn_api_YY.so",
					"sdvpn_api_JN.so",
					"sdvpn_api_BHA.so",
					"sdvpn_api_DMWZ.so",
					"libUAI.so" };
			for (String name : lNames) {
				File libFile = new File(szAppPath, name);
				// Existing files are not overwritten, so a changed asset won't reach a device that
				// already has the file.
				if (!libFile.exists()) {
					InputStream libInput = PKIConstant.getAndroidContext().getResources()
							.getAssets().open(name);
					FileOutputStream libOutput = null;
					try {
						libOutput = new FileOutputStream(libFile);
						byte[] buff = new byte[1024 * 1024];// 1M
						int buffLen;
						while ((buffLen = libInput.read(buff)) != -1) {
							libOutput.write(buff, 0, buffLen);
						}
					} finally {
						try {
							libInput.close();
						} finally {
							if (libOutput != null) {
								libOutput.close();
							}
						}
					}
				}
			}
			getCert();
			LoginKeyInfo.getInstance().setKey("oldhaidudnkey");
		} catch (Exception e) {
			System.out.println("HaiDunKeyStore#init exception:" + e.getMessage());
			throw new Exception(e);
		}
	}



	/**
	 * 读取并解析自身证书
	 */
	public X509Certificate getCert() throws Exception {
		System.out.println("getStringSerialNumber szAppPath:" + szAppPath);

		int iRet = 0;
		// The native call writes into this fixed buffer; the real length comes back in
		// nDderObjLen[0], which bounds the stream below.
		byte[] bderObj = new byte[4096];
		int[] nDderObjLen = new int[1];
		X509Certificate x509CertObj = null;

		// 读取自身证书
		iRet = m_XKF.XKF_ReadCert(null, /* 容器名 */bderObj, nDderObjLen, szAppPath);
		System.out.println("getStringSerialNumber iRet :"+iRet);

		if (0 != iRet) {
			System.out.println("getStringSerialNumber XKF_ReadCert return_iRet:"+iRet);
			throw new Exception("XKF_ReadCert return_iRet:"+iRet);
		}

		InputStream certStream = new ByteArrayInputStream(bderObj, 0, nDderObjLen[0]);
		try {
			x509CertObj = (X509Certificate) CertificateFactory
					.getInstance("X.509").generateCertificate(certStream);
			if (x509CertObj == null) {
				System.out.println("X509Certificate 证书为空");
				throw new Exception("X509Certificate 证书为空");
			}
		} catch (Exception e) {
			System.out.println("解析证书失败");
			throw new Exception("解析证书失败");
		}
		return x509CertObj;
	}

}
