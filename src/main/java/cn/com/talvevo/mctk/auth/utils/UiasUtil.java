/*
 * Binds a guid and device id with a remote service over HTTPS, keeps the bound pair in the
 * context's key-value store, and derives six-digit tokens from such data and a key string. regInfo
 * posts the pair as a form body and, when the JSON reply's success flag is true, replaces the
 * stored pair. unRegInfo posts the pair and clears the store. getToken computes only when its
 * arguments match the stored pair, while both getTokenNoReg overloads need no binding. Token data
 * passes through generateTOTP, which prefixes 12 key bytes, and then gen, which hashes and
 * encrypts it. One shared instance comes from init, which also swaps in the given context on every
 * call.
 */
package cn.com.talvevo.mctk.auth.utils;

import android.text.TextUtils;

import cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.mctk.auth.exception.PNXAuthClientException;
import cn.com.talvevo.mctk.log.LogConfig;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.connect.HttpURLConnectionClient;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.os.context.PnxContext;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UiasUtil {

    /**
     * Storage keys shared by getToken and spTool, so renaming either makes previously saved
     * bindings unreadable.
     */
    private final String UAIS_GUID = "guid";

    private final String UIAS_DEVICEID = "deviceId";

    private static final String TAG = "UIAS";

    private static UiasUtil util;

    /**
     * Supplies the key-value store and the package name. spTool reads it at call time, so a later
     * init also redirects storage.
     */
    private PnxContext mContext;

    private UiasUtil(PnxContext context) {
        this.mContext = context;
        // Must come after the mContext assignment, because loadLog reads the package name from the
        // context.
        loadLog();
    }

    /**
     * 初始化UiasUtil
     *
     * @param context
     * @return
     */
    public static synchronized UiasUtil init(PnxContext context) {
        if (UiasUtil.util == null) {
            UiasUtil.util = new UiasUtil(context);
        }
        // Runs even when the instance already exists, so the context from the latest init is used
        // by all later calls.
        UiasUtil.util.mContext = context;
        return UiasUtil.util;
    }

    /**
     * 获取uiasToken
     *
     * @param guid
     * @param deviceId
     * @param key
     * @return
     */
    public final String getToken(String guid, String deviceId, String key) throws PNXAuthClientException {
        // Empty defaults mean no binding has been saved by regInfo.
        String guid_temp = mContext.spUtilGet(UAIS_GUID, "");
        String deviceId_temp = mContext.spUtilGet(UIAS_DEVICEID, "");

        if (TextUtils.isEmpty(guid_temp) || TextUtils.isEmpty(deviceId_temp)) {//未绑定时
            MLog.i(TAG, "请先绑定设备");
            throw new PNXAuthClientException("C0200711");
        }

        // The stored values are non-empty by this point, so a null or differing argument always
        // fails this check.
        if (!TextUtils.equals(guid, guid_temp) || !TextUtils.equals(deviceId, deviceId_temp)) {
            //参数与绑定信息不符时
            MLog.e(TAG, "参数与绑定信息不一致");
            throw new PNXAuthClientException("C0200712");
        }

        // The strings are joined with no separator, so "g1" and "d1" give "g1d1". Passing key
        // selects the generateTOTP overload that prefixes 12 key bytes.
        String curr = guid + deviceId;
        return generateTOTP(curr.getBytes(), 0, 6, key);
    }

    /**
     * 获取uiasToken
     *
     * @param sign key
     * @return
     */
    public final String getTokenNoReg(String sign, String key) throws PNXAuthClientException {
        // Empty sign and empty key throw different codes before any crypto work.
        if (TextUtils.isEmpty(sign)) {
            MLog.e(TAG, "src is empty");
            throw new PNXAuthClientException("C0200713");
        }
        if (TextUtils.isEmpty(key)) {
            MLog.e(TAG, "src is empty");
            throw new PNXAuthClientException("C0200714");
        }
        return generateTOTP(sign.getBytes(), 0, 6, key);
    }

    /**
     * 获取uiasToken
     *
     * @param guid
     * @param deviceId
     * @param key      密钥，取前12字节参与计算
     * @return
     */
    public final String getTokenNoReg(String guid, String deviceId, String key) throws PNXAuthClientException {
        if (TextUtils.isEmpty(guid)) {
            MLog.e(TAG, "guid is empty");
            throw new PNXAuthClientException("C0200708");
        }
        if (TextUtils.isEmpty(deviceId)) {
            MLog.e(TAG, "deviceId is empty");
            throw new PNXAuthClientException("C0200708");
        }

        // Unlike the two-argument overload, key is not checked here, so a null or short key fails
        // inside generateTOTP and surfaces as C0200707.
        return generateTOTP(String.format("%s%s", guid, deviceId).getBytes(), 0, 6, key);
    }

    /**
     * 绑定注册用户guid device_id
     *
     * @param host     uias host
     * @param port     uias port
     * @param guid     guid
     * @param deviceId deviceId
     * @throws PNXAuthClientException
     */
    public final void regInfo(String host, int port, String guid, String deviceId) throws PNXAuthClientException, NetException {
        StringBuffer req_url = new StringBuffer();
        req_url.append("https").append("://").append(host).append(":").append(port).append("/uias/uias/custom/bindDevice.do");

        Map<String, String> map = new HashMap<String, String>();
        map.put("guid", guid);
        map.put("deviceId", deviceId);
        StringBuilder json = new StringBuilder();
        // HashMap gives no iteration order, so guid and deviceId may appear in either order in the
        // form body, as in "guid=g1&deviceId=d1".
        for (String key : map.keySet()) {
            if (json.length() != 0) {
                json.append("&");
            }
            json.append(key);
            json.append("=");
            json.append(map.get(key));
        }

        MLog.i(TAG, "url=>" + req_url.toString());
        MLog.i(TAG, "ouT =>" + json.toString());
        String res = HttpURLConnectionClient.getInstance().httpsPost(req_url.toString(),null,json.toString());
        // parseJson raises C0200709 when the reply is not JSON or lacks the success or message
        // field.
        Response response = parseJson(res);
        // On success the old pair is removed and the new one saved. A storage failure then raises
        // C0200708 after the server has already accepted the binding.
        if (response.isSuccess()) {
            MLog.i(TAG, guid + "," + deviceId + ",reg success");
            get().remove2save(guid, deviceId);
        } else {
            throw new PNXAuthClientException("C0200708", response.getRetMsg());
        }
    }

    /**
     * 解除绑定用户guid device_id
     *
     * @param host     uias host
     * @param port     uias port
     * @param guid     guid
     * @param deviceId deviceId
     * @throws PNXAuthClientException
     */
    public final void unRegInfo(String host, int port, String guid,
                                String deviceId) throws PNXAuthClientException, NetException {
        StringBuffer req_url = new StringBuffer();
        req_url.append("httpS").append("://").append(host).append(":").append(port).append("/uias/uias/custom/removeDevice.do");

        Map<String, String> map = new HashMap<String, String>();
        map.put("guid", guid);
        map.put("deviceId", deviceId);

        StringBuilder json = new StringBuilder();
        for (String key : map.keySet()) {
            if (json.length() != 0) {
                json.append("&");
            }
            json.append(key);
            json.append("=");
            json.append(map.get(key));
        }

        MLog.i(TAG, "unRegInfo url=>" + req_url.toString());
        MLog.i(TAG, "unRegInfo ouT =>" + json.toString());
        String res = HttpURLConnectionClient.getInstance().httpsPost(req_url.toString(),null,json.toString());
        Response response = parseJson(res);
        // On success the stored pair is cleared, and storage errors during that step are only
        // logged.
        if (response.isSuccess()) {
            MLog.e(TAG, guid + "," + deviceId + ",unReg success");
            get().remove();
        } else {
            throw new PNXAuthClientException("C0200708", response.getRetMsg());
        }
    }

    /**
     * 生成动态令牌：key的前12字节与数据拼接后计算
     */
    private String generateTOTP(byte[] time, int stepSize, int returnDigits,
                                String algorithm) throws PNXAuthClientException {
        try {

            // Layout is 12 key bytes followed by the data: key "abcdefghijklmnop" with data "g1d1"
            // gives the 16-byte buffer "abcdefghijklg1d1". The key must hold at least 12 bytes in
            // the platform default charset.
            byte[] lastBytes = new byte[time.length + 12];
            System.arraycopy(algorithm.getBytes(), 0, lastBytes, 0, 12);
            System.arraycopy(time, 0, lastBytes, 12, time.length);

            MLog.i("generateTOTP", "cal length:" + lastBytes.length);
            return gen(lastBytes, returnDigits);

        } catch (Throwable e) {
            MLog.e("generateTOTP", "generateTOTP", e);
            throw new PNXAuthClientException("C0200707", e);
        }

    }

    /**
     * 生成动态令牌：当前时间（精确到分钟）与数据拼接后由硬件计算
     */
    private String generateTOTP(byte[] time, int stepSize, int returnDigits)
            throws PNXAuthClientException {
        try {
            long minus = System.currentTimeMillis() + (stepSize * 60 * 1000);
            SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmm");
            String date = ft.format(new Date(minus));

            byte[] lastBytes = new byte[time.length + 12];
            System.arraycopy(date.getBytes(), 0, lastBytes, 0, 12);
            System.arraycopy(time, 0, lastBytes, 12, time.length);
            JCrypto jCrypto = JCrypto.getInstance();

            jCrypto.initialize("JHARD_ANDROID", null);// 初始化JCRYPTO
            JExtCardLib jLib = new JExtCardLib();
            MLog.i("generateTOTP", "cal length:" + lastBytes.length);
            byte[] generate = jLib.safeModelCal(lastBytes);
            MLog.i("generateTOTP", "resultData length:" + generate.length);
            return new String(generate).substring(0, returnDigits);

        } catch (Throwable e) {
            MLog.e("generateTOTP", "generateTOTP", e);
            throw new PNXAuthClientException("C0200707", e);
        }

    }

    /**
     * 解析 服务器返回
     *
     * @param json
     * @return
     * @throws PNXAuthClientException
     */
    private final Response parseJson(String json) throws PNXAuthClientException {
        try {
            Response o = new Response();
            JSONObject jsonObject = new JSONObject(json);
            // getBoolean and getString throw when their field is missing, so both success and
            // message are required.
            o.setSuccessFlag(jsonObject.getBoolean("success"));
            o.setRetMsg(jsonObject.getString("message"));
            return o;
        } catch (Throwable e) {
            throw new PNXAuthClientException("C0200709", e);
        }

    }

    /**
     * SM3摘要后用前12字节作SM4密钥加密，取前8字节转十进制并截取指定位数
     *
     * @return
     * @throws PKIException
     */
    private static final String gen(byte[] data, int returnDigits)
            throws PKIException {
        // The SM4 key is the first 12 data bytes followed by four zero bytes, and SM3 hashes the
        // whole data. The hash is encrypted with SM4 in ECB mode. The first 8 cipher bytes are
        // read as an unsigned integer, and its leading returnDigits decimal digits form the token.
        byte[] temp = data.clone();
        JCrypto jCrypto = JCrypto.getInstance();
        jCrypto.initialize("JSOFT_LIB", null);
        Session session = jCrypto.openSession("JSOFT_LIB");
        byte[] sm4Key = new byte[16];
        System.arraycopy(temp, 0, sm4Key, 0, 12);

        Mechanism mechanism = new Mechanism("SM3");
        byte[] sm3Value = session.digest(mechanism, temp);
        mechanism = new Mechanism("SM4_ECB");

        JKey encKey = new JKey("SM4", sm4Key);
        byte[] cipherText = session.encrypt(mechanism, encKey, sm3Value);
        byte[] realSm4 = new byte[8];
        System.arraycopy(cipherText, 0, realSm4, 0, 8);
        // Signum 1 keeps the value between 0 and 2^64 minus 1, so it has up to 20 digits. A value
        // below 100000 has fewer than 6 digits, so substring throws and generateTOTP reports
        // C0200707.
        BigInteger first = new BigInteger(1, realSm4);
        String sm4Value = first.toString();
        sm4Value = sm4Value.substring(0, returnDigits);
        return sm4Value;
    }

    /**
     * 保存方式
     */
    private final class spTool {

        /**
         * 保存
         *
         * @throws PNXAuthClientException
         */
        public void save(String guid, String deviceId)
                throws PNXAuthClientException {
            try {
                mContext.spUtilPut(UAIS_GUID, guid);
                mContext.spUtilPut(UIAS_DEVICEID, deviceId);
                MLog.i(TAG, guid + "," + deviceId + ",save success");
                MLog.e(TAG, "save success");
            } catch (Throwable e) {
                MLog.e(TAG, "regInfo", e);
                throw new PNXAuthClientException("C0200708");
            }

        }

        /**
         * 删除有效信息
         */
        public void remove() {
            try {
                // Errors are logged and swallowed, so callers cannot tell whether removal
                // happened.
                mContext.spUtilRemove(UAIS_GUID);
                mContext.spUtilRemove(UIAS_DEVICEID);
                MLog.e(TAG, "remove success");
            } catch (Throwable e) {
                MLog.e(TAG, "unRegInfo", e);
            }
        }

        /**
         * 删除原先绑定信息，并保存新的绑定信息
         *
         * @param guid
         * @param deviceId
         * @throws PNXAuthClientException
         */
        public void remove2save(String guid, String deviceId)
                throws PNXAuthClientException {
            // remove runs first, so if save then fails, the old binding is already gone.
            remove();
            save(guid, deviceId);
        }
    }

    private spTool tool;

    /**
     * Created on first use and kept. As an inner class it writes through the outer instance's
     * current mContext.
     */
    private final spTool get() {
        if (tool == null) {
            tool = new spTool();
        }

        return tool;
    }

    /**
     * 响应类
     */
    private final class Response {
        private boolean successFlag;
        private String retMsg;

        public boolean isSuccessFlag() {
            return successFlag;
        }

        public void setSuccessFlag(boolean successFlag) {
            this.successFlag = successFlag;
        }

        public String getRetMsg() {
            return retMsg;
        }

        public void setRetMsg(String retMsg) {
            this.retMsg = retMsg;
        }

        /**
         * Returns the same flag as isSuccessFlag.
         */
        public boolean isSuccess() {
            return successFlag;
        }
    }

    private void loadLog() {
        //打开日志
        LogConfig.logSwitch = true;// 总开关
        LogConfig.fileSwitch = true;//是否启用日志记录
        LogConfig.setLogLevel(LogConfig.ERROR);// 控制台显示的日志等级
        LogConfig.setSaveFileLevel(LogConfig.ERROR);// 保存文件的日志等级
        LogConfig.CLEAR_SWITCH = true;//清理开关
        LogConfig.DELAY_DATE = 10;//天数
        LogConfig.apkPackage = mContext.getAppPackage();//apk包名
    }

}
