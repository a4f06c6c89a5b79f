/*
 * Supplies BaseLic's steps as a single shared instance. An existing license file is parsed and its
 * signature checked against the device ID. Otherwise an XML request is posted to the license
 * server at the given address. The reply is parsed and must carry a true result; it is then given
 * the certificate key from AsniUtil, signature-verified and written back as the license file.
 * verifySign is the common gate for both paths. verifyLicSingure2Date runs the checkers from
 * CheckerFactory over the configured validity date and its signature.
 */
package cn.com.talvevo.mctk.lincense;

import android.text.TextUtils;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.mctk.lincense.bean.Lic;
import cn.com.talvevo.mctk.lincense.exception.PNXLicException;
import cn.com.talvevo.mctk.lincense.signure.CheckerFactory;
import cn.com.talvevo.mctk.lincense.signure.CheckerInf;
import cn.com.talvevo.mctk.lincense.util.AsniUtil;
import cn.com.talvevo.mctk.lincense.util.JsonUtil;
import cn.com.talvevo.mctk.lincense.util.LicUtil;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.net.executor.NetExecutors;
import cn.com.talvevo.mctk.os.context.PnxContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 授权只校验一次,联网下载lic只在第一次校验时进行
 */

public class LicContext extends BaseLic {
    private static final String licName = "mctk.lic";
    private static LicContext lincenseContext;
    private String TAG = LicUtil.TAG;

    private static final String GATEWAY_LIC_SERVNAME = "mctkService";
    private static final String PLATFORM_LIC_SERVNAME = "api/JabQueryService/v1/jab/" + GATEWAY_LIC_SERVNAME;

    private static final String RESULT_SUCESS_CODE = "true";


    private LicContext() {

    }

    /**
     * Seeds isL from the context, so a context whose licISL is false makes check(ip, port) do
     * nothing.
     */
    private LicContext(PnxContext ctx) {
        mContext = ctx;
        isL = mContext.licISL();
    }

    /**
     * Synchronized so only one instance is ever created. A later call with another ctx replaces
     * the stored context but keeps isL as first read, so the new context's licISL value is not
     * applied.
     */
    public static synchronized LicContext getLincenseContext(PnxContext ctx) {//单例模式
        if (ctx == null) {
            throw new NullPointerException("ctx is null");

        }
        if (lincenseContext != null) {
            if (ctx != null) {
                lincenseContext.mContext = ctx;//如果之前new过,可以更新
            }
            return lincenseContext;
        }
        lincenseContext = new LicContext(ctx);

        return lincenseContext;

    }

    @Override
    boolean isExistLic() {
        // Presence is judged by whether isExistAsniFile throws. Any PNXLicException is logged and
        // counted as no file, which sends the caller to the download path.
        try {
            LicUtil.isExistAsniFile(mContext);
        } catch (PNXLicException e) {
            MLog.e(TAG, "isExistLic", e);
            return false;
        }

        return true;
    }

    @Override
    void verifyLic() throws PNXLicException {
        //解析lic文件
        Lic lic = AsniUtil.parseAsni(mContext);

        verifySign(lic);
    }

    @Override
    void verifyParam(String ip, int port) throws PNXLicException {
        if (TextUtils.isEmpty(ip)) throw new PNXLicException("C0400000");
        if (port <= 0) throw new PNXLicException("C0400001");
    }


    @Override
    void downLoadLic(String ip, int port) throws NetException, PNXLicException {
        String reqXml = LicUtil.requestXml(mContext);
        Map<String, String> header = new HashMap<>();
        header.put("User-Agent", "Example Http Client/Android");
        header.put("Content-Type", "application/xml;charset=UTF-8");
        ConnectParam cp = new ConnectParam(ip, port, PLATFORM_LIC_SERVNAME, 1);
        cp.setHeaderParams(header);
        cp.setBodyParams(reqXml);
        byte[] result = NetExecutors.getHttpExecutor().execute(cp);
        // The same reply bytes go through JSON parsing and then XML parsing; the JSON call's
        // return value is not kept.
        JsonUtil.parseJson(result);//解析json
        Lic lic = LicUtil.parseXml(result);//解析xml
        isAuthPass(lic);

        // The reply's key list is replaced by a single key, the certificate from AsniUtil, so the
        // signature must verify under that key.
        List<JKey> keyList = new ArrayList<>();
        keyList.add(AsniUtil.getCert());
        lic.setPubkeyList(keyList);

        verifySign(lic);

        // The file is written only after the result and signature checks pass, so a rejected reply
        // leaves no license file and the next call downloads again.
        createAsniFile(lic);


    }

    @Override
    boolean verifyLicSingure2Date() throws PNXLicException {
        // Returns true when no checkers apply (date and signature both empty), and false after
        // every checker passes; a failing checker throws instead of returning.
        List<CheckerInf> list = CheckerFactory.getCheckerList(mContext);
        if (list != null) {
            for (CheckerInf check : list) {
                check.check();
            }
            return false;
        }

        return true;
    }


    /**
     * 判断授权服务器返回的结果是否为true
     */
    private final boolean isAuthPass(Lic lic) throws PNXLicException {
        if (lic == null) throw new PNXLicException("C0400002");
        // Any result other than the exact string true, including null, fails with C0400004.
        if (RESULT_SUCESS_CODE.equals(lic.getResult()) == false) {
            throw new PNXLicException("C0400004", lic.getErrorMessage());
        }
        return true;
    }

    private void verifySign(Lic lic) throws PNXLicException {
        // Preconditions run before any crypto setup, in this order: signature present (C0400007),
        // at least one key (C0400008), hard ID present (C0400009), and hard ID equal to the
        // context's device ID filter (C0400011).
        if (TextUtils.isEmpty(lic.getSignature())) throw new PNXLicException("C0400007");
        if (lic.getPubkeyList() == null || lic.getPubkeyList().size() == 0)
            throw new PNXLicException("C0400008");
        if (TextUtils.isEmpty(lic.getHardId())) throw new PNXLicException("C0400009");//校验硬件标识
        //传入的hardid与lic中的hardid是否一致
        if (TextUtils.equals(mContext.getDevIDFilter(), lic.getHardId()) == false) throw new PNXLicException("C0400011");

        JCrypto jcrypto = JCrypto.getInstance();
        Session session = null;
        try {
            jcrypto.initialize("JSOFT_LIB", null);
            session = jcrypto.openSession("JSOFT_LIB");
        } catch (PKIException e) {
            MLog.e(TAG, "verifySign", e);
            throw new PNXLicException("C0400006");
        }


        // Keys are tried in list order, and the first key that verifies ends the loop. An
        // RSA_Public key uses SHA1withRSAEncryption and any other key type uses
        // SM3withSM2Encryption. A PKIException for one key is logged and the next key is tried.
        // The signed data is the hard ID's bytes in the platform default charset.
        boolean tag = false;
        for (JKey key : lic.getPubkeyList()) {
            try {
                if ("RSA_Public".equalsIgnoreCase(key.getKeyType())) {
                    tag = session.verifySign(new Mechanism("SHA1withRSAEncryption"),
                            key, lic.getHardId().getBytes(),
                            Base64.decode(lic.getSignature()));

                } else {
                    tag = session.verifySign(new Mechanism("SM3withSM2Encryption"),
                            key, lic.getHardId().getBytes(),
                            Base64.decode(lic.getSignature()));

                }
            } catch (PKIException e) {
                MLog.e(TAG, String.format("verifySign[%s]", key.getKeyType()), e);
            }

            if (tag) {
                MLog.e(TAG, String.format("verifySign is success[%s]", key.getKeyType()));
                break;
            } else {
                MLog.e(TAG, String.format("verifySign is fail[%s]", key.getKeyType()));
            }
        }
        // C0400005 is raised only when no key verified.
        if (tag == false) {
            MLog.e(TAG, "all verifySign is fail =>C0400005");
            throw new PNXLicException("C0400005");
        }
    }

    private void createAsniFile(Lic lic) {
        AsniUtil.createAsniFile(lic, mContext);
    }
}
