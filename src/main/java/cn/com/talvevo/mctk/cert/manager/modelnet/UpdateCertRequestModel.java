/*
 * Requests renewal of a certificate and downloads the result in one exchange, sending signed data,
 * a renewal type and one or two P10 request packages. CertUrlUtil.JSONMODEL_PATH picks the format.
 * When it is empty, an XML CertUpdateRequest is sent under the CERTUPDATE service; otherwise a
 * Gson-built JSON object is posted to cert_update_apply_and_down under that path. Network failure
 * becomes C0100105 on both routes and a null reply becomes C0100133. On a non-"0" server code, the
 * JSON route throws NE013, while the XML route folds the code and message into a C0100105
 * exception.
 */
package cn.com.talvevo.mctk.cert.manager.modelnet;

import android.text.TextUtils;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.net.CertUrlUtil;
import cn.com.talvevo.mctk.cert.net.GwReponseParse;
import cn.com.talvevo.mctk.cert.pojo.CertResponse;
import cn.com.talvevo.mctk.cert.util.SSLModel;
import cn.com.talvevo.mctk.common.util.CommonUtil;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.net.executor.NetExecutors;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UpdateCertRequestModel extends CertRequestAdditiveModel {
    private static final String TAG = "UpdateCertRequestModel";

    /**
     * 证书更新下载
     * @param signData 签名数据
     * @param ip 服务IP
     * @param port 服务端口
     * @return 证书对象
     * @throws PNXCertException 错误
     */
    public CertResponse requestUpdateCert(String signData,String p10,String doubleP10,String ip, String port,String updateType) throws PNXCertException {
        // An empty or null path selects XML; the same four inputs feed whichever body builder is
        // chosen.
        if(TextUtils.isEmpty(CertUrlUtil.JSONMODEL_PATH)){
            return requestUpdateCertXML(ip,port,appendUdCertCABodyRequest(signData,p10,doubleP10,updateType));
        }else{
            return requestUpdateCertJson(ip,port,makeUdCertCABodyRequest(signData,p10,doubleP10,updateType));
        }
    }


    public CertResponse requestUpdateCertJson(String ip, String port, String body) throws PNXCertException {
        // With a base path of /api the URL becomes /api/cert_update_apply_and_down, since
        // File.separator is "/" on Android.
        String url = CertUrlUtil.JSONMODEL_PATH+ File.separator + "cert_update_apply_and_down";
        ConnectParam connectParam = new ConnectParam(ip,Integer.parseInt(port),url, SSLModel.getMODEL());
        Map<String,String> serviceTypeHead = new HashMap<>();
        serviceTypeHead.put("Service-Type","CERTUPDATE");
        serviceTypeHead.put("Content-Type","application/json");
        // Extension headers are merged after the defaults and override any header with the same
        // name.
        if(requestExtendHeader.size()> 0){
            serviceTypeHead.putAll(requestExtendHeader);
        }
        connectParam.setHeaderParams(serviceTypeHead);
        MLog.i(TAG,"requestUpdateCertJson request : " + body);
        connectParam.setBodyParams(body);
        byte[] resp ;
        try {
            resp = NetExecutors.getHttpExecutor().execute(connectParam);
        } catch (NetException e) {
            throw new PNXCertException("C0100105", e);
        }
        // Only null is rejected here; an empty array decodes to an empty string, which Gson turns
        // into null for the check below.
        if(resp==null){
            throw new PNXCertException("C0100133");
        }
        String data = new String(resp,StandardCharsets.UTF_8 );
        MLog.i(TAG,"requestSignDataJson response length:" + data.length());
        CertResponse certResponse = new Gson().fromJson(data, CertResponse.class);
        // A null parse result is reported as C0100133, the same as a missing reply.
        if(certResponse==null){
            throw new PNXCertException("C0100133");
        }
        // Success requires errCode exactly "0"; other codes are thrown as NE013 with the server's
        // code and message.
        if(certResponse.getErrCode().equals("0")){
            return certResponse;
        }else{
            throw new PNXCertException("NE013",certResponse.getErrCode(),certResponse.getMessage());
        }
    }

    /**
     * 拼接更新证书下载报文
     */
    public String makeUdCertCABodyRequest(String signData, String p10, String doubleP10, String updateType) {
        // Gson drops a null doubleP10 from the output by default, and requestExtendBody entries
        // are merged last, overriding any of the four keys.
        Map<String,Object> params = new HashMap<>();
        params.put("signData",signData);
        params.put("updateType",updateType);
        params.put("p10",p10);
        params.put("doubleP10",doubleP10);
        if(requestExtendBody.size()>0){
            params.putAll(requestExtendBody);
        }
        return new Gson().toJson(params);
    }



    /**
     * 以XML报文请求证书更新
     */
    public CertResponse requestUpdateCertXML(String ip, String port, String body) throws PNXCertException {
        // The XML route uses the service name as the path, sends only the Service-Type header and
        // ignores both extension maps.
        ConnectParam param = new ConnectParam(ip,Integer.parseInt(port),"CERTUPDATE",SSLModel.getMODEL() );
        Map<String, String> serviceTypeHead = new HashMap<String, String>();
        serviceTypeHead.put("Service-Type","CERTUPDATE");
        param.setHeaderParams(serviceTypeHead);
        MLog.i(TAG,"requestUpdateCertXML request : " + body);
        param.setBodyParams(body);
        byte[] resp ;
        try {
            resp = NetExecutors.getHttpExecutor().execute(param);
        } catch (NetException e) {
            throw new PNXCertException("C0100105", e);
        }
        if(resp==null){
            throw new PNXCertException("C0100133");
        }
        MLog.i(TAG,"requestUpdateCertXML response length:" + resp.length);
        CertResponse certResponse = GwReponseParse.parserCertResponse(resp);
        if(certResponse.getErrorcode().equals("0")){
            return certResponse;
        }else {
            // The server's code and message are passed to CommonUtil.buildString with the message
            // in brackets, and the result is raised under the local code C0100105 rather than
            // NE013.
            String message = CommonUtil.buildString(certResponse.getErrorcode(),"[",certResponse.getErrormsg(),"]");
            throw new PNXCertException("C0100105",message);
        }
    }


    /**
     *  拼接XML更新证书报文
     */
    public static String appendUdCertCABodyRequest(String signData, String p10, String doubleP10,String updateType) {
        // Elements are written in the order signData, updateType, p10, then doubleP10, with each
        // value appended verbatim.
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append("<CertUpdateRequest>");
        xml.append("<head><reqType>");
        xml.append("CERTUPDATE");
        xml.append("</reqType></head>");
        xml.append("<signData>");
        xml.append(signData);
        xml.append("</signData>");
        xml.append("<updateType>");
        xml.append(updateType);
        xml.append("</updateType>");
        xml.append("<p10>");
        xml.append(p10);
        xml.append("</p10>");
        // The issue request always writes an empty doubleP10 element, but here the element is
        // omitted entirely when doubleP10 is null.
        if(doubleP10 != null){
            xml.append("<doubleP10>");
            xml.append(doubleP10);
            xml.append("</doubleP10>");
        }
        xml.append("</CertUpdateRequest>");
        return xml.toString();
    }
}
