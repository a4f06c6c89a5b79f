/*
 * Fetches a server random value for a certificate serial number and returns it to the caller as a
 * plain string. The static CertUrlUtil.JSONMODEL_PATH decides the format. When it is empty, an XML
 * GetRandomRequest is posted under the GETRANDOM service; otherwise a Gson-built JSON object is
 * posted to get_random under that path. Both routes map network failure to C0100102, a null or
 * zero-length reply to C0100133, and a non-"0" error code to NE013. They return only the random
 * field on success.
 */
package cn.com.talvevo.mctk.cert.manager.modelnet;

import android.text.TextUtils;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.net.CertUrlUtil;
import cn.com.talvevo.mctk.cert.net.GwReponseParse;
import cn.com.talvevo.mctk.cert.net.reponse.GetRandomResponse;
import cn.com.talvevo.mctk.cert.util.SSLModel;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.net.executor.NetExecutors;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SignDataRequestModel extends CertRequestAdditiveModel {
    private static final String TAG = "SignDataRequestModel";

    public String requestSignData(String certSn,String ip,String port) throws PNXCertException {
        // An empty or null path selects the XML route; each route gets its body from its own
        // builder before sending.
        if(TextUtils.isEmpty(CertUrlUtil.JSONMODEL_PATH)){
            return requestSignDataXml(ip,port,appendCertSnBodyRequest(certSn));
        }else {
            return requestSignDataJson(ip,port,makeRandomRequest(certSn));
        }
    }

    /**
     * @param ip 服务ip
     * @param port 服务端口
     * @param certSn 请求报文
     * @return 服务端返回的随机数
     * @throws PNXCertException 错误信息
     */
    private String requestSignDataJson(String ip, String port,String certSn) throws PNXCertException {
        // With a base path of /api the URL becomes /api/get_random, since File.separator is "/" on
        // Android.
        String url = CertUrlUtil.JSONMODEL_PATH+ File.separator + "get_random";
        ConnectParam connectParam = new ConnectParam(ip,Integer.parseInt(port),url, SSLModel.getMODEL());
        Map<String,String> serviceTypeHead = new HashMap<>();
        serviceTypeHead.put("Service-Type","GETRANDOM");
        serviceTypeHead.put("Content-Type","application/json");
        // Extension headers are merged last, so they can override Service-Type or Content-Type.
        if(requestExtendHeader.size()> 0){
            serviceTypeHead.putAll(requestExtendHeader);
        }
        connectParam.setHeaderParams(serviceTypeHead);
        MLog.i(TAG,"requestSignDataJson request : " + certSn);
        connectParam.setBodyParams(certSn);
        byte[] resp ;
        try {
            resp = NetExecutors.getHttpExecutor().execute(connectParam);
        } catch (NetException e) {
            throw new PNXCertException("C0100102", e);
        }
        if(resp == null||resp.length==0){
            throw new PNXCertException("C0100133");
        }
        GetRandomResponse certResponse;
        // The reply is decoded as UTF-8 and logged in full before Gson maps it onto
        // GetRandomResponse.
        String data = new String(resp,StandardCharsets.UTF_8 );
        MLog.i(TAG,"requestSignDataJson response :" + data);
        certResponse = new Gson().fromJson(data, GetRandomResponse.class);
        // Only the random value is handed back; the rest of the response object is discarded.
        if(certResponse.getErrCode().equals("0")){
            return certResponse.getRandom();
        }else{
            throw new PNXCertException("NE013",certResponse.getErrCode(),certResponse.getMessage());
        }
    }


    public String makeRandomRequest(String certSn) {
        Map<String,Object> params = new HashMap<>();
        params.put("certSn",certSn);
        // Extension body entries are merged after certSn, so a certSn key in requestExtendBody
        // replaces the passed serial number.
        if(requestExtendBody.size()>0){
            params.putAll(requestExtendBody);
        }
        return new Gson().toJson(params);
    }

    /**
     * 拼接请求随机数的xml报文
     */
    public static String appendCertSnBodyRequest(String certSn) {
        // certSn is concatenated verbatim into the certSn element, and a null serial becomes the
        // text "null".
        return  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<GetRandomRequest>" +
                "<head><reqType>GETRANDOM</reqType></head>" +
                "<certSn>"+certSn+"</certSn>" +
                "</GetRandomRequest>";
    }

    /**
     * @param ip 服务ip
     * @param port 服务端口
     * @param certSn 请求报文
     * @return 服务端返回的随机数
     * @throws PNXCertException 错误信息
     */
    private String requestSignDataXml(String ip, String port,String certSn) throws PNXCertException {
        // The XML route passes the service name GETRANDOM as the path and does not merge
        // requestExtendHeader.
        ConnectParam connectParam = new ConnectParam(ip,Integer.parseInt(port),"GETRANDOM", SSLModel.getMODEL());
        Map<String,String> serviceTypeHead = new HashMap<>();
        serviceTypeHead.put("Service-Type","GETRANDOM");
        serviceTypeHead.put("Content-Type","application/json");
        connectParam.setHeaderParams(serviceTypeHead);
        MLog.i(TAG,"requestSignDataXml request : " + certSn);
        connectParam.setBodyParams(certSn);
        byte[] resp ;
        try {
            resp = NetExecutors.getHttpExecutor().execute(connectParam);
        } catch (NetException e) {
            throw new PNXCertException("C0100102", e);
        }
        if(resp == null||resp.length==0){
            throw new PNXCertException("C0100133");
        }
        MLog.i(TAG,"requestSignDataJson response :" + new String(resp, StandardCharsets.UTF_8));
        // The XML reply is parsed by GwReponseParse.parserMCSUpdatedCertResponse, and success is
        // read through getErrorcode instead of the JSON getter getErrCode.
        GetRandomResponse certResponse = GwReponseParse.parserMCSUpdatedCertResponse(resp);
        if(certResponse.getErrorcode().equals("0")){
            return certResponse.getRandom();
        }else{
            throw new PNXCertException("NE013",certResponse.getErrorcode(),certResponse.getErrormsg());
        }
    }
}
