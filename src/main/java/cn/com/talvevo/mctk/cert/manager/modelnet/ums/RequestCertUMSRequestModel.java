/*
 * Submits a certificate request that carries the user identifier code together with p10 and
 * doubleP10, and returns the server's CertResponse. An empty CertUrlUtil.JSONMODEL_PATH selects
 * XML, built by makeCertRequestXMLUMS and sent by the inherited requestCertsXML. A non-empty one
 * selects JSON, built by makeCertRequestJSONUMS and sent by requestCertJSON. Both formats fix
 * keyStructType at "2" and carry userMap, but only the JSON form merges requestExtendBody.
 */
package cn.com.talvevo.mctk.cert.manager.modelnet.ums;

import android.text.TextUtils;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.manager.modelnet.RequestCertRequestModel;
import cn.com.talvevo.mctk.cert.net.CertUrlUtil;
import cn.com.talvevo.mctk.cert.pojo.CertResponse;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 证书申请
 * 请求中 keyStructType 固定为2
 */
public class RequestCertUMSRequestModel extends RequestCertRequestModel {
    private static final String TAG = "RequestCertUMSRequestModel";

    public RequestCertUMSRequestModel() {
    }

    /**
     * 申请证书
     *
     * @param identifier 激活操作生成的用户识别码
     * @param p10
     * @param doubleP10
     * @return
     */
    @Override
    public CertResponse requestCerts(final String identifier, final String p10, final String doubleP10,
                                     final String host, final String port, final Map<String, String> userMap) throws PNXCertException {
        // Unlike apply and auth code, this flow fetches no temporary key; the identifier returned
        // by the auth-code step goes out directly.
        if (TextUtils.isEmpty(CertUrlUtil.JSONMODEL_PATH)) {
            String body = makeCertRequestXMLUMS(identifier, p10, doubleP10, userMap);
            return requestCertsXML(host, port, body);
        } else {
            //生成的请求body
            String body = makeCertRequestJSONUMS(identifier, p10, doubleP10, userMap);
            return requestCertJSON(host, port, body);
        }
    }

    /**
     * 构建证书申请的请求体json串
     *
     * @param identifier
     * @param p10
     * @param doubleP10
     * @return
     */
    public String makeCertRequestJSONUMS(final String identifier, final String p10, final String doubleP10,
                                         Map<String, String> userMap) {
        Map<String, Object> map = new HashMap<>();
        map.put("identifier", identifier);
        map.put("p10", p10);
        map.put("doubleP10", doubleP10);
        // keyStructType is sent as the string "2", not a number, and a duplicate key in
        // requestExtendBody can override it.
        map.put("keyStructType", "2");
        // userMap is nested as a JSON object; in the XML form the same data becomes repeated
        // <userMap> elements.
        map.put("userMap", userMap);

        if (requestExtendBody.size() > 0) {
            map.putAll(requestExtendBody);
        }

        return new Gson().toJson(map);
    }

    /**
     * 构建证书申请的请求体xml串
     *
     * @param identifier
     * @param p10
     * @param doubleP10
     * @return
     */
    public static String makeCertRequestXMLUMS(final String identifier, final String p10, final String doubleP10,
                                               Map<String, String> userMap) {
        // The method is static, so it cannot read requestExtendBody; extension fields reach the
        // server only in the JSON form.
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<CertMakeByIdentifierRequest>");
        {
            sb.append("<head><reqType>");
            sb.append("CERTMAKEBYIDENTIFIER");
            sb.append("</reqType></head>");
        }
        //---------------------------------------------
        sb.append("<identifier>");
        // identifier and the userMap keys and values pass through escapeXml; p10 and doubleP10 are
        // appended as given.
        sb.append(escapeXml(identifier));
        sb.append("</identifier>");
        //---------------------------------------------
        sb.append("<p10>");
        sb.append(p10);
        sb.append("</p10>");
        //---------------------------------------------
        sb.append("<doubleP10>");
        // A null doubleP10 still writes an empty <doubleP10></doubleP10> element. The update XML
        // behaves differently and drops the element when doubleP10 is null.
        if (doubleP10 != null) {
            sb.append(doubleP10);
        }
        sb.append("</doubleP10>");
        //---------------------------------------------
        sb.append("<keyStructType>");
        sb.append("2");
        sb.append("</keyStructType>");

        //---------------------------------------------
        if (userMap != null) {
            // Each entry with a non-empty key becomes its own <userMap> element holding a typed
            // key and value. For example, {"dept":"ops"} yields one element with key dept and
            // value ops. Entries whose key is null or empty are skipped.
            for (Map.Entry<String, String> entry : userMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    sb.append("<userMap>");
                    sb.append(" <key xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"java:java.lang.String\">");
                    sb.append(escapeXml(entry.getKey()));
                    sb.append("</key>");
                    sb.append(" <value xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"java:java.lang.String\">");
                    sb.append(escapeXml(entry.getValue()));
                    sb.append("</value>");
                    sb.append("</userMap>");
                }
            }
        }

        //---------------------------------------------
        sb.append("</CertMakeByIdentifierRequest>");
        // A null userMap simply adds no <userMap> elements.
        return sb.toString();
    }

}
