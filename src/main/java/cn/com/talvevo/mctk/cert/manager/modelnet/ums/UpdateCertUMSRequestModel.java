/*
 * Renews a certificate and returns the server's CertResponse. An empty CertUrlUtil.JSONMODEL_PATH
 * selects XML, built by appendUdCertCABodyRequestXML and sent with the inherited
 * requestUpdateCertXML. A non-empty one selects JSON, built by makeUdCertCABodyRequestJSON and
 * sent with requestUpdateCertJson. The same four inputs feed both formats, but under different
 * names: certSN becomes "certSN" in JSON and <signData> in XML. The updateMode value also differs
 * between the two, "0" in JSON and "2" in XML.
 */
package cn.com.talvevo.mctk.cert.manager.modelnet.ums;

import android.text.TextUtils;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.manager.modelnet.UpdateCertRequestModel;
import cn.com.talvevo.mctk.cert.net.CertUrlUtil;
import cn.com.talvevo.mctk.cert.pojo.CertResponse;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 证书更新
 */
public class UpdateCertUMSRequestModel extends UpdateCertRequestModel {

    /**
     * 更新证书 CertResponse
     *
     * @param certSN
     * @param p10
     * @param doubleP10
     * @return
     */
    public CertResponse requestUpdateCertUSM(final String host, final String port,
                                             final String certSN, final String applicant, final String p10, final String doubleP10) throws PNXCertException {
        if (TextUtils.isEmpty(CertUrlUtil.JSONMODEL_PATH)) {
            // certSN is passed in the XML builder's signData position, so the value sent under
            // <signData> is the serial number the caller supplied.
            String body = appendUdCertCABodyRequestXML(certSN, applicant, p10, doubleP10);
            return requestUpdateCertXML(host, port, body);
        } else {
            // In the JSON builder the applicant argument lands in the parameter named alg, which
            // is written under "applicant".
            String body = makeUdCertCABodyRequestJSON(certSN, applicant, p10, doubleP10);
            return requestUpdateCertJson(host, port, body);
        }
    }

    /**
     * 构建证书更新的请求体json串
     *
     * @return
     */
    public String makeUdCertCABodyRequestJSON(final String certSN, final String alg, final String p10, final String doubleP10) {
        Map<String, Object> map = new HashMap<>();
        map.put("certSN", certSN);
        map.put("applicant", alg);
        map.put("p10", p10);
        map.put("doubleP10", doubleP10);
        map.put("keyStructType", "2");
        // JSON sends updateMode "0" and keyStructType "2". Extension entries merged below can
        // override either of them.
        map.put("updateMode", "0");

        if (requestExtendBody.size() > 0) {
            map.putAll(requestExtendBody);
        }

        return new Gson().toJson(map);
    }

    /**
     * 构建证书更新的请求体xml串
     *
     * @param signData
     * @param applicant
     * @param p10
     * @param doubleP10
     * @return
     */
    public static String appendUdCertCABodyRequestXML(final String signData,
                                                      final String applicant, final String p10, final String doubleP10) {
        // The method is static, so requestExtendBody never reaches the XML form. Values are
        // appended without escaping, and a null appends "null".
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<CertUpdateRequest>");
        {
            sb.append("<head><reqType>");
            sb.append("CERTUPDATE");
            sb.append("</reqType></head>");
        }
        //---------------------------------------------
        sb.append("<signData>");
        sb.append(signData);
        sb.append("</signData>");
        //---------------------------------------------
        sb.append("<updateMode>");
        // XML sends updateMode "2" and has no keyStructType element, unlike the JSON body.
        sb.append("2");
        sb.append("</updateMode>");
        //---------------------------------------------
        sb.append("<applicant>");
        sb.append(applicant);
        sb.append("</applicant>");
        //---------------------------------------------
        sb.append("<p10>");
        sb.append(p10);
        sb.append("</p10>");
        //---------------------------------------------
        if (doubleP10 != null) {
            // The <doubleP10> element is written only for a non-null value, so a null omits it
            // entirely rather than leaving it empty.
            sb.append("<doubleP10>");
            sb.append(doubleP10);
            sb.append("</doubleP10>");
        }
        //---------------------------------------------
        sb.append("</CertUpdateRequest>");
        // The element order is signData, updateMode, applicant, p10, then the optional doubleP10.
        return sb.toString();
    }
}
