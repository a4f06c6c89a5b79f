/*
 * Builds the JSON body for a certificate revocation and passes it, with host and port, to the
 * inherited three-argument requestCertRevoke, which sends it. The body holds the serial number in
 * upper case, the status code, the reason code and the description, followed by any entries from
 * the inherited requestExtendBody map.
 */
package cn.com.talvevo.mctk.cert.manager.modelnet.ums;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.manager.modelnet.CertRevokeRequestModel;
import cn.com.talvevo.mctk.cert.pojo.CertChange;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 证书吊销
 */
public class CertRevokeUMSRequestModel extends CertRevokeRequestModel {
    private final static String TAG = "CertRevokeUMSRequestModel";

    public CertRevokeUMSRequestModel() {
    }

    /**
     * 证书吊销（证书序列号，吊销原因，吊销操作描述）----请求
     */
    @Override
    public void requestCertRevoke(final String certSN, final CertChange.Status status, final CertChange.Reason cause
            , final String desc, final String host, final String port) throws PNXCertException {
        String body;
        // The reason enum is reduced to its cause string here, so makeCertRevoke only ever handles
        // plain strings.
        body = makeCertRevoke(certSN, status, desc, cause.getCause());
        requestCertRevoke(host, port, body);
    }

    /**
     * 证书吊销请求体
     *
     * @return json 请求体
     */
    public String makeCertRevoke(final String certSN, final CertChange.Status status, final String desc, final String cause) {
        Map<String, Object> map = new HashMap<>();
        // The serial number is upper-cased before sending, so "1a2b" goes out as "1A2B"; a null
        // certSN throws NullPointerException at this point.
        map.put("certSN", certSN.toUpperCase());
        map.put("type", status.getStatus());
        map.put("reason", cause);
        map.put("desc", desc);

        // Extension entries are merged last, so an extension key such as "reason" replaces the
        // value set above.
        if (requestExtendBody.size() > 0) {
            map.putAll(requestExtendBody);
        }

        return new Gson().toJson(map);
    }
}
