/*
 * Wraps the native certificate SDK behind one app-wide object: an init method builds a single
 * PNXClientContext and opens a keystore, and every later call reaches the SDK through
 * PNXCertContext, PNXCryptoContext or PNXAuthContext built from that context. Certificate calls
 * mostly make a fresh CertSupport each time. Signing and verification share one lazily made
 * PKCS7Signer, so settings applied by signByCert stay on it. init(Context) has to come first,
 * because the client context is built from the saved Context.
 */
package cn.com.talvevo.mctk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.mctk.auth.PNXAuthContext;
import cn.com.talvevo.mctk.auth.support.AuthAskSupport;
import cn.com.talvevo.mctk.cert.PNXCertContext;
import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.net.CertUrlUtil;
import cn.com.talvevo.mctk.cert.pojo.CertEntry;
import cn.com.talvevo.mctk.cert.support.CertSupport;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.init.PNXClientContext;
import cn.com.talvevo.mctk.crypto.PNXCryptoContext;
import cn.com.talvevo.mctk.crypto.exception.PNXCryptoException;
import cn.com.talvevo.mctk.crypto.support.PKCS7Signer;
import cn.com.talvevo.mctk.log.LogConfig;
import cn.com.talvevo.mctk.os.context.PnxContext;
import cn.com.talvevo.mctk.util.FileManager;
import cn.com.talvevo.mctk.util.StringUtils;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MCTKModel {

    /**
     * Single instance handed out by getInstance. It is created on the first call and kept for the
     * life of the process.
     */
    private static MCTKModel mctkModelHolder;

    /**
     * Set only by init. getPnxClientContext and loadJitMCTKLog both read it, so calling
     * initMCTKSoft or another init variant directly, before init, builds the client context from a
     * null Context.
     */
    private Context mContext;

    /**
     * Cached by getCertSupport and cleared by setMCTKModelPath. isHaveCert, the P10, import,
     * password and delete methods each replace it with a newly created CertSupport.
     */
    private CertSupport certSupport;

    /**
     * Cached by getAuthAskSupport and dropped by setMCTKModelPath, so the next call rebuilds it
     * from the reinitialised keystore.
     */
    private AuthAskSupport authAskSupport;

    // pin码
    public final String DEFAULT_PIN = "Aa111111";

    /**
     * Overwritten by isHaveCert with the list from getCertList. getCertEntryList returns this same
     * list object rather than a copy.
     */
    private List<CertEntry> certEntryList = new ArrayList<>();

    /**
     * Created by whichever of Verify, VerifyCert or signByCert runs first, then reused by all of
     * them.
     */
    private PKCS7Signer pKCS7Signer;

    /**
     * Built once by getPnxClientContext and never reset here. Every SDK context lookup receives
     * it.
     */
    private PNXClientContext pnxClientContext;

    /**
     * Read only when the client context is first built. Nothing here sets it to false, so logging
     * configuration is loaded by default.
     */
    private boolean isStartLog = true;

    private MCTKModel() {

    }

    /**
     * 入口单例
     */
    public static MCTKModel getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (mctkModelHolder == null) {
            synchronized (MCTKModel.class) {
                if (mctkModelHolder == null) {
                    mctkModelHolder = new MCTKModel();
                }
            }
        }
        return mctkModelHolder;
    }

    public boolean init(Context context) {
        // The Context must be stored before initMCTKSoft, because getPnxClientContext reads
        // mContext.
        this.mContext = context;
        return initMCTKSoft(context);
    }

    // 手动开启日志
    public void startJitMCTKLog() {
        // Has an effect only before the client context is first created, since the flag is not
        // read again after that.
        isStartLog = true;
    }

    // 打开日志
    private void loadJitMCTKLog() {
        // 全局日志开关
        LogConfig.logSwitch = true;
        // 文件日志开关
        LogConfig.fileSwitch = false;
        // 日志输出级别
        LogConfig.setLogLevel(Log.VERBOSE);
        // 日志记录级别
        LogConfig.setSaveFileLevel(Log.ERROR);
        // 清除日志
        LogConfig.CLEAR_SWITCH = true;
        // LogConfig fields are static, so these settings apply process-wide. Logs older than 10
        // days are eligible for clearing because CLEAR_SWITCH is on.
        LogConfig.DELAY_DATE = 10;// 最长保存多少天的日志
        // 如果不设置为系统默认，设置后按设置的来
        LogConfig.apkPackage = mContext.getPackageName();
    }

    /**
     * 打开JSON风格请求
     */
    public void openJsonModelRequest() {
        // Sets a static path on CertUrlUtil, so it affects every later request that utility
        // builds. Call it before certificate requests.
        CertUrlUtil.JSONMODEL_PATH = "api/mcs/v1";
    }

    // 初始化
    private void getPnxClientContext() {
        // The guard makes the "0" argument and the log setup apply only on the first call. After
        // cleanSafeModelCache the same object is reused.
        if (pnxClientContext == null) {
            // 创建PNXContext
            PnxContext pnxContext = PnxContext.createPnxContext(mContext);
            // 创建PNXClientContext（PNXClientContext用于初始化KeyStore）
            pnxClientContext = PNXClientContext.getInstance(pnxContext, "0");
            if (isStartLog) {
                loadJitMCTKLog();
            }
        }
    }

    /**
     * Expects an init method to have run already. The SDK's checked exception is rethrown
     * unchecked.
     */
    public String getVersion() {
        String version = "";
        try {
            version = PNXCryptoContext.getInstance(pnxClientContext).getVersion();
        } catch (PNXClientException e) {
            throw new RuntimeException(e);
        }
        return version;
    }

    /**
     * 他人验证签名
     *
     * @param plainDataByte 原文数据
     * @param p7sigByte     base64解码后的签名数据
     */
    public void Verify(Context context, byte[] p7sigByte, byte[] plainDataByte) {
        // Results go only to the log. Any exception is printed and swallowed, so callers get no
        // outcome.
        try {
            if (pKCS7Signer == null) {
                pKCS7Signer = PNXCryptoContext.getInstance(pnxClientContext).createPKCS7Signer();
            }
            boolean isSign = pKCS7Signer.verify(p7sigByte, plainDataByte);//进行签名验证
            if (isSign) {
                CertEntry entry = pKCS7Signer.getCertEntry();
                if (entry != null) {//获取到签名的证书
                    Log.e("HTL", "NAME = " + entry.getAilas() + ";" + new Gson().toJson(entry));

                    // The root certificate is read as raw bytes from the app assets, and
                    // verifySignRootCert checks the signer's certificate against it.
                    byte[] rsaByte = FileManager.readStringFromAssets(context, "RSA_TWO.cer");
                    if (rsaByte != null) {
                        boolean isRoot = entry.verifySignRootCert(rsaByte);
                        Log.e("HTL", "isRoot => " + isRoot);
                    } else {
                        Log.e("HTL", "rsaByte is null ");
                    }

                } else {
                    Log.e("HTL", "entry is null ");
                }
            } else {
                Log.e("HTL", "isSign false ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 他人验证签名
     *
     * @param plainDataByte 原文数据
     * @param p7sigByte     base64解码后的签名数据
     */
    public JIDMsg VerifyCert(Context context, byte[] p7sigByte, byte[] plainDataByte) {
        // Result is true only when the signature matches the data, a signer certificate is found,
        // both certificate strings are non-empty and verifyRootCert passes. Codes are "10000" for
        // a bad signature, "10001" for no certificate, "1003" for an empty certificate, "10002"
        // for a root check failure and "0" for success.
        JIDMsg jidMsg = new JIDMsg();
        boolean isVerifySuccess = false;
        String errorCode = "";
        String errorMsg = "";
        try {
            if (pKCS7Signer == null) {
                pKCS7Signer = PNXCryptoContext.getInstance(pnxClientContext).createPKCS7Signer();
            }
            boolean isSign = pKCS7Signer.verify(p7sigByte, plainDataByte);//进行签名验证
            if (isSign) {
                CertEntry entry = pKCS7Signer.getCertEntry();
                if (entry != null) {//获取到签名的证书
                    Log.e("HTL", "NAME = " + entry.getAilas() + ";" + new Gson().toJson(entry));

                    // Unlike Verify, the same asset is loaded as text and compared with the
                    // signer's Base64 certificate.
                    String rsaByte = FileManager.loadJSONFromAsset(context, "RSA_TWO.cer");
                    String Cert = entry.getBase64Cert();
                    if (StringUtils.isEmpty(rsaByte) || StringUtils.isEmpty(Cert)) {
                        errorCode = "1003";
                        errorMsg = "服务器或者根证书为空";

                    } else {
                        isVerifySuccess = CertEntry.verifyRootCert(rsaByte, Cert);
                        if (!isVerifySuccess) {
                            // 验证服务器自身证书失败
                            errorCode = "10002";
                            errorMsg = "校验服务器证书失败";
                        } else {
                            errorCode = "0";
                            errorMsg = "校验服务器证书成功";
                        }
                    }
                    Log.e("HTL", "isRoot => " + isVerifySuccess);

                } else {
                    // 获取证书对象为空
                    Log.e("HTL", "entry is null ");
                    errorCode = "10001";
                    errorMsg = "获取证书对象为空";
                }
            } else {
                // 校验签名值和签名原文失败
                Log.e("HTL", "isSign false ");
                errorCode = "10000";
                errorMsg = "校验签名值和签名原文失败";
            }
        } catch (PNXClientException e) {
            e.printStackTrace();
            // SDK exceptions supply their own code and description in place of the local codes.
            errorCode = e.getErrorCode();
            errorMsg = e.getErrorDesc();
        } catch (PNXCryptoException e) {
            errorCode = e.getErrorCode();
            errorMsg = e.getErrorDesc();
        } catch (PKIException e) {
            errorCode = e.getErrCode();
            errorMsg = e.getErrDesc();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = "-2";
            // Any other failure is reported as "-2" with the exception message appended.
            errorMsg = "出现异常 " + e.getMessage();
        }
        // isVerifySuccess is still false on every exception path, so the message's result and code
        // always agree.
        jidMsg.setResult(isVerifySuccess);
        jidMsg.setErrCode(errorCode);
        jidMsg.setMsg(errorMsg);
        return jidMsg;
    }

    /**
     * 他人验证签名
     *
     * @param plainDataByte 原文数据
     * @param p7sigByte     base64解码后的签名数据
     * @param RootCert      根证书（Base64，同 RSA_TWO.cer）
     */
    public String VerifyCert(Context context, byte[] p7sigByte, byte[] plainDataByte, String RootCert) {
        // Returns "1" when the root check passes and "-1" when it fails, not the "0" success code
        // used by the other overload. "10001" and "10000" match the other overload. Exceptions
        // outside the three caught types propagate to the caller.
        String errorCode = "";

        try {
            if (pKCS7Signer == null) {
                pKCS7Signer = PNXCryptoContext.getInstance(pnxClientContext).createPKCS7Signer();
            }
            boolean isSign = pKCS7Signer.verify(p7sigByte, plainDataByte);//进行签名验证
            if (isSign) {
                CertEntry entry = pKCS7Signer.getCertEntry();
                if (entry != null) {//获取到签名的证书
                    Log.e("HTL", "NAME = " + entry.getAilas() + ";" + new Gson().toJson(entry));
                    // The root certificate text is converted with the platform default charset and
                    // passed as bytes, in the same form Verify passes the asset file.
                    boolean isRoot = entry.verifySignRootCert(RootCert.getBytes());
                    Log.e("HTL", "isRoot => " + isRoot);
                    errorCode = isRoot ? "1" : "-1";
                } else {
                    // 获取证书对象为空
                    Log.e("HTL", "entry is null ");
                    errorCode = "10001";
                }
            } else {
                // 校验签名值和签名原文失败
                Log.e("HTL", "isSign false ");
                errorCode = "10000";
            }
        } catch (PNXCertException e) {
            e.printStackTrace();
            errorCode = e.getErrorCode();
        } catch (PNXClientException e) {
            e.printStackTrace();
            errorCode = e.getErrorCode();
        } catch (PNXCryptoException e) {
            errorCode = e.getErrorCode();
        }
        return errorCode;
    }


    public void cleanSafeModelCache() {
        // Makes sure a context exists before finalizing it. Cached supports are not cleared here;
        // setMCTKModelPath does that after calling this.
        getPnxClientContext();
        pnxClientContext.finalizes();
    }

    /**
     * comment: 初始化SOFT
     */
    public boolean initMCTKSoft(Context context) {
        try {
            getPnxClientContext();
            // getExternalFilesDir(null) can return null when external storage is unavailable. The
            // resulting exception is caught below and turned into false.
            PKIConstant.setJitModelAppPath(context.getExternalFilesDir(null).getAbsolutePath());
            // STORAGEAREA软证书
            pnxClientContext.initKeyStore("STORAGEAREA", "");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置证件路径初始化SDK(不带协同)
     */
    public boolean initMCKTNotXieTong(Activity mActivity) {
        // Only PNXClientException is caught, so a null external files directory makes this method
        // throw instead of returning false.
        try {
            getPnxClientContext();

            PKIConstant.setJitModelAppPath(mActivity.getExternalFilesDir(null).getAbsolutePath());

            pnxClientContext.initKeyStore("SDKEY", "JITMODEL");
            return true;
        } catch (PNXClientException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 初始化SDK(带协同)
     */
    public boolean initMCKTXieTong(Activity mActivity) {
        // Delegates with fixed server, port and user values.
        if (initMCKTXieTong(mActivity, "172.16.22.159", "64438", "user@mail.example")) {
            return true;
        }
        return false;
    }


    /**
     * 初始化SDK(带协同)
     *
     * @param MCS_PLATFORM_IP    ip
     * @param MCS_PLATFORM_PORT  端口
     * @param MCS_PLATFORM_EMAIL 邮箱地址
     */
    public boolean initMCKTXieTong(Activity mActivity, String MCS_PLATFORM_IP, String MCS_PLATFORM_PORT, String MCS_PLATFORM_EMAIL) {
        try {
            getPnxClientContext();
            // Server address, port and user info are stored in PKIConstant before initKeyStore,
            // which opens the co-working keystore with them.
            PKIConstant.setJServerIp(MCS_PLATFORM_IP);
            PKIConstant.setJServerPort(MCS_PLATFORM_PORT);
            JSONObject userInfo = new JSONObject();
            // The user info becomes JSON holding the email as userCode and "emailPlugin" as
            // pluginId.
            userInfo.put("userCode", MCS_PLATFORM_EMAIL);
            userInfo.put("pluginId", "emailPlugin");
            PKIConstant.setJUserInfo(userInfo.toString());

            pnxClientContext.initKeyStore("SDKEY", "JITMODEL_CO");
            return true;
        } catch (PNXClientException | JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置证件路径初始化SDK
     *
     * @param mcktModelPath 证件路径
     */
    public void setMCTKModelPath(Activity mActivity, String mcktModelPath) {
        // Order matters: the old context is finalized, the new path is set, the keystore is
        // reopened, and then the cached supports are dropped so the getters rebuild them. Any
        // failure is rethrown unchecked.
        try {
            cleanSafeModelCache();
            PKIConstant.setJitModelAppPath(mcktModelPath);
            pnxClientContext.initKeyStore("SDKEY", "JITMODEL_CO");
            certSupport = null;
            authAskSupport = null;
        } catch (PNXClientException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * comment: 获取证书support
     */
    public CertSupport getCertSupport() {
        // Created on first use from the current client context and reused until setMCTKModelPath
        // clears it.
        if (certSupport == null) {
            try {
                // 创建CertSupport对象
                certSupport = PNXCertContext
                        .getInstance(pnxClientContext).createCertSupport();
            } catch (PNXClientException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return certSupport;
    }

    /**
     * comment: 获取AuthAskSupport
     */
    public AuthAskSupport getAuthAskSupport() {
        if (authAskSupport == null) {
            try {
                authAskSupport = PNXAuthContext.getInstance(pnxClientContext).createAuthAskSupport();
            } catch (PNXClientException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return authAskSupport;
    }

    /**
     * comment：是否存在证件
     */
    public boolean isHaveCert() {
        boolean isHave = false;
        try {
            // Replaces the cached CertSupport. If getCertList throws, certEntryList keeps its
            // previous contents and the method returns false.
            certSupport = PNXCertContext.getInstance(pnxClientContext).createCertSupport();
            // 获取证书列表
            certEntryList = certSupport.getCertList();
            if (!certEntryList.isEmpty()) {
                isHave = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isHave;
    }


    /**
     * comment：获取所有证书信息
     */
    public List<CertEntry> getCertEntryList() {
        // 保存证件，即使没有证件也要返回空对象
        if (isHaveCert()) {
            // The certificates are re-read on each call through isHaveCert, never served from an
            // earlier result.
            return certEntryList;
        }
        // An empty immutable list is returned in place of null, so callers can test isEmpty
        // safely.
        return Collections.emptyList();
    }

    /**
     * comment：P10申请证书-此方式导入会导致删掉之前导入的证件
     *
     * @param subject 格式 C=CN,O=...,CN=...,E=...
     */
    public String requestP10WitchCredential(String subject) {
        String p10 = "";
        try {
            certSupport = PNXCertContext.getInstance(pnxClientContext).createCertSupport();
            // Requests an SM2 key under the default PIN. The result stays an empty string if the
            // SDK throws.
            p10 = certSupport.requestP10WitchCredential(subject, DEFAULT_PIN, 0, "SM2");
        } catch (PNXClientException | PNXCertException e) {
            e.printStackTrace();
        }
        return p10;
    }

    /**
     * comment 导入P7b证书
     */
    public boolean importCertWithP7b(String p7b, String doublep7b, String doubleEncryptedPrivateKey, String sessionKeyAlg,
                                     String doubleEncryptedSessionKey) {
        boolean isInersert = false;
        try {
            certSupport = PNXCertContext.getInstance(pnxClientContext).createCertSupport();
            // Imports with the default PIN and SM2 key type. Returns false if the SDK throws.
            isInersert = certSupport.importCertWithP7b(DEFAULT_PIN, "SM2",
                    p7b, doublep7b, doubleEncryptedPrivateKey, sessionKeyAlg, doubleEncryptedSessionKey);
        } catch (PNXClientException | PNXCertException e) {
            e.printStackTrace();
        }
        return isInersert;
    }

    /**
     * 修改证件密码（原密码为默认密码）
     */
    public boolean changeCertPassword(String ailas, String newPin) {
        // Works only while the certificate still has the default PIN.
        return changeCertPassword(ailas, DEFAULT_PIN, newPin);
    }

    /**
     * 修改证件密码
     */
    public boolean changeCertPassword(String ailas, String oldPin, String newPin) {
        boolean isChangeSuccess = false;
        try {
            certSupport = PNXCertContext.getInstance(pnxClientContext).createCertSupport();
            // 修改证书密码
            isChangeSuccess = certSupport.changeCertPassword(ailas, oldPin, newPin);
        } catch (PNXClientException | PNXCertException e) {
            e.printStackTrace();
        }
        return isChangeSuccess;
    }

    /**
     * 删除证件
     */
    public boolean deleteCert(String newPin) {
        boolean isDeleteSuccess = false;
        try {
            certSupport = PNXCertContext.getInstance(pnxClientContext).createCertSupport();
            // getCertEntryList runs isHaveCert, which replaces certSupport again, so the deletion
            // below uses that newer instance.
            List<CertEntry> entries = getCertEntryList();
            if (entries.isEmpty()) {
                return isDeleteSuccess;
            }
            // Only the first listed certificate is deleted, using the given PIN.
            CertEntry certEntry = entries.get(0);
            String ailias = certEntry.getAilas();
            certSupport.deleteCert(ailias, newPin);
            isDeleteSuccess = true;
        } catch (PNXCertException | PNXClientException e) {
            e.printStackTrace();
        }
        return isDeleteSuccess;
    }

    /**
     * 根据证件签名
     */
    public String signByCert(String str, String pin) {
        // Stays null when the alias is empty or anything fails. An empty certificate list makes
        // get(0) throw, which is caught here.
        String Base64P7sig = null;
        try {
            if (pKCS7Signer == null) {
                pKCS7Signer = PNXCryptoContext.getInstance(pnxClientContext).createPKCS7Signer();
            }
            // 获取证书列表
            String keyId = getCertEntryList().get(0).getAilas();
            if (!TextUtils.isEmpty(keyId)) {
                // Signature type, digest and password are set on the shared signer and stay set
                // for later verify calls.
                pKCS7Signer.setSignType("ATTACH");//设置签名类型，带原文签名
                pKCS7Signer.setDigestAlg("SM3");//设置摘要算法
                pKCS7Signer.setCertPwd(pin);//设置私钥访问口令
                // The text is converted with the platform default charset before signing with the
                // first certificate's alias.
                byte[] p7sig = pKCS7Signer.sign(str.getBytes(), keyId);//获取签名二进制原文
                Base64P7sig = new String(Base64.encode(p7sig));//base64编码后的签名原文
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64P7sig;
    }

    /**
     * 计算文件SHA-256哈希值的方法
     */
    public static byte[] calculateSHA256(String filePath) throws IOException, NoSuchAlgorithmException {
        // The file is hashed in 8 KB reads from its channel, updating the digest directly. The
        // result is the 32-byte SHA-256 value.
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        try (FileInputStream fis = new FileInputStream(filePath);
             FileChannel channel = fis.getChannel();
             DigestInputStream dis = new DigestInputStream(fis, sha256)) {

            ByteBuffer buffer = ByteBuffer.allocate(8192); // 8KB buffer

            // read returns -1 only at end of file. A read of zero bytes simply loops again.
            while (channel.read(buffer) != -1) {
                // flip limits the buffer to the bytes just read, so update consumes exactly those
                // bytes.
                buffer.flip(); // switch to read mode
                sha256.update(buffer); // update the digest with the data
                buffer.clear(); // clear the buffer for the next read
            }
        }
        return sha256.digest(); // return the raw bytes of the hash
    }

}
