/*
 * Builds and sends a certificate-issue request for a user identifier and P10 request package, in
 * either JSON or XML. When CertUrlUtil.JSONMODEL_PATH is empty, the body is assembled as an XML
 * string and posted under the CERTMAKEBYIDENTIFIER service. Otherwise a Gson-serialized map is
 * posted to a path under JSONMODEL_PATH. Both routes use the shared HTTP executor and turn network
 * failure into PNXCertException C0100103 and a null reply into C0100133. They return the parsed
 * CertResponse only when its error code is "0". The inherited requestExtendHeader and
 * requestExtendBody maps are merged only on the JSON route.
 */
package cn.com.talvevo.mctk.cert.manager.modelnet;

import android.text.TextUtils;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.net.CertUrlUtil;
import cn.com.talvevo.mctk.cert.net.GwReponseParse;
import cn.com.talvevo.mctk.cert.pojo.CertResponse;
import cn.com.talvevo.mctk.cert.util.ResponseFactory;
import cn.com.talvevo.mctk.cert.util.SSLModel;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.constant.NetConstant;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.net.executor.NetExecutors;

import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RequestCertRequestModel extends CertRequestAdditiveModel {
    private static final String TAG = "RequestCertRequestModel";

    /**
     * 申请证书
     * @param identifier 用户的唯一标识符
     * @param p10 P10请求包
     * @param doubleP10  双证书标志，单证书为空
     * @param ip 服务ip
     * @param port 服务端口
     * @param userMap 附加信息
     * @return 请求证书返回对象
     * @throws PNXCertException 错误信息
     */
    public CertResponse requestCerts(String identifier,String p10,String doubleP10,String ip, String port,Map<String,String> userMap) throws PNXCertException {
        // The format is decided by this static path at call time, and TextUtils.isEmpty treats
        // both null and "" as empty, selecting XML.
        if(TextUtils.isEmpty(CertUrlUtil.JSONMODEL_PATH)){
            return requestCertsXML(ip,port,appendCABodyRequest(identifier,p10,doubleP10,userMap));
        }else{
            return requestCertJSON(ip,port,makeCertRequestBodyJSON(identifier,p10,doubleP10,userMap));
        }
    }

    public CertResponse requestCertJSON(String ip, String port, String body) throws PNXCertException {
        // The endpoint is the base path joined by File.separator, which is "/" on Android, so a
        // base of /api gives /api/cert_make_by_identifier.
        String url = CertUrlUtil.JSONMODEL_PATH+ File.separator + "cert_make_by_identifier";
        // Integer.parseInt throws NumberFormatException for a non-numeric port before anything is
        // sent; the transport mode comes from SSLModel.
        ConnectParam connectParam = new ConnectParam(ip,Integer.parseInt(port),url, SSLModel.getMODEL());
        Map<String,String> serviceTypeHead = new HashMap<>();
        serviceTypeHead.put("Service-Type","CERTMAKEBYIDENTIFIER");
        serviceTypeHead.put("Content-Type","application/json");
        // Extension headers are added after the two defaults, so an entry with the same key, such
        // as Content-Type, replaces the default value.
        if(requestExtendHeader.size()> 0){
            serviceTypeHead.putAll(requestExtendHeader);
        }
        connectParam.setHeaderParams(serviceTypeHead);
        MLog.i(TAG,"requestCertJSON request : " + body);
        connectParam.setBodyParams(body);
        byte[] resp ;
        try {
            resp = NetExecutors.getHttpExecutor().execute(connectParam);
        } catch (NetException e) {
            throw new PNXCertException("C0100103", e);
        }
        // The JSON route rejects both a null and a zero-length reply with C0100133 before any
        // parsing.
        if(resp == null || resp.length == 0){
            throw new PNXCertException("C0100133");
        }
        CertResponse certResponse;
        // ResponseFactory turns the raw bytes into the body string that Gson then maps onto
        // CertResponse.
        String bodyData =  ResponseFactory.getInstance().getBodey(resp);
        MLog.i(TAG,"requestCertJSON response length:" + bodyData.length());
        certResponse = new Gson().fromJson(bodyData, CertResponse.class);
        // Only an error code of exactly "0" counts as success; any other code is rethrown as NE013
        // carrying the server's code and message.
        if(certResponse.getErrCode().equals("0")){
            return certResponse;
        }else{
            throw new PNXCertException("NE013",certResponse.getErrCode(),certResponse.getMessage());
        }
    }

    /**
     * 申请证书（XML报文）
     * @param ip 服务ip
     * @param port 服务端口
     * @param body xml对象 @CertMakeByIdentifierRequest
     * @return 请求证书返回对象
     * @throws PNXCertException 错误信息
     */
    public CertResponse requestCertsXML(String ip, String port, String body) throws PNXCertException {
        // The XML route always uses NetConstant.MODE_HTTPS, passes the service name as the path,
        // and sends only the Service-Type header without the extension headers.
        ConnectParam param = new ConnectParam(ip, Integer.parseInt(port),"CERTMAKEBYIDENTIFIER",NetConstant.MODE_HTTPS );
        Map<String,String> serviceTypeHead = new HashMap<>();
        serviceTypeHead.put("Service-Type","CERTMAKEBYIDENTIFIER");
        param.setHeaderParams(serviceTypeHead);
        MLog.i(TAG,"requestCertsXML request : " + body);
        param.setBodyParams(body);
        byte[] resp ;
        try {
            resp = NetExecutors.getHttpExecutor().execute(param);
        } catch (NetException e) {
            throw new PNXCertException("C0100103", e);
        }
        // Only null is rejected here; a zero-length array goes on to the parser.
        if(resp == null){
            throw new PNXCertException("C0100133");
        }
        MLog.i(TAG,"requestCertsXML response length:" + resp.length);
        // The XML reply is parsed by GwReponseParse, and success is read through getErrorcode
        // rather than the JSON route's getErrCode.
        CertResponse certResponse = GwReponseParse.parserCertResponse(resp);
        if(certResponse.getErrorcode().equals("0")){
            return certResponse;
        }else{
            throw new PNXCertException("NE013",certResponse.getErrorcode(),certResponse.getErrormsg());
        }
    }

    /**
     * 拼接请求CA的xml报文
     * **/
    public static String appendCABodyRequest(String identifier, String p10, String doubleP10,Map<String,String> userMap) {
        // Elements are written in a fixed order: head, identifier, p10, doubleP10, then one
        // userMap element per entry.
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append("<CertMakeByIdentifierRequest>");
        xml.append("<head><reqType>");
        xml.append("CERTMAKEBYIDENTIFIER");
        xml.append("</reqType></head>");
        xml.append("<identifier>");
        // The identifier goes through escapeXml so characters such as & or < cannot break the
        // document structure.
        xml.append(escapeXml(identifier));
        xml.append("</identifier>");
        xml.append("<p10>");
        xml.append(p10);
        xml.append("</p10>");
        xml.append("<doubleP10>");
        // A null doubleP10 (single-certificate case) still produces an empty doubleP10 element
        // rather than omitting it.
        if(doubleP10 != null){
            xml.append(doubleP10);
        }
        xml.append("</doubleP10>");
        if(userMap != null){
            for(Map.Entry<String,String> entryData : userMap.entrySet()){
                // Entries whose key is null or empty are skipped; a null value stays null after
                // escapeXml and StringBuilder appends the text "null".
                if(!TextUtils.isEmpty(entryData.getKey())){
                    xml.append("<userMap>");
                    xml.append(" <key xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"java:java.lang.String\">");
                    xml.append(escapeXml(entryData.getKey()));
                    xml.append("</key>");
                    xml.append(" <value xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"java:java.lang.String\">");
                    xml.append(escapeXml(entryData.getValue()));
                    xml.append("</value>");
                    xml.append("</userMap>");
                }
            }
        }
        xml.append("</CertMakeByIdentifierRequest>");
        return xml.toString();
    }

    /**
     * Replacing & first keeps the ampersands introduced by later replacements from being escaped
     * twice, so a<b&c becomes a&lt;b&amp;c; null input returns null.
     */
    protected static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }


    /**
     * 拼接申请证书的json请求报文
     *
     * @return json格式的请求报文
     */
    public String makeCertRequestBodyJSON(String identifier, String p10, String doubleP10, Map<String, String> userMap) {
        // Gson omits map entries with null values by default, so a null doubleP10 or userMap is
        // left out of the JSON; requestExtendBody entries are merged last and overwrite any of the
        // four standard keys with the same name.
        Map<String,Object> params = new HashMap<>();
        params.put("identifier",identifier);
        params.put("p10",p10);
        params.put("doubleP10",doubleP10);
        params.put("userMap",userMap);
        if(requestExtendBody.size()>0){
            params.putAll(requestExtendBody);
        }
        return new Gson().toJson(params);
    }
}
