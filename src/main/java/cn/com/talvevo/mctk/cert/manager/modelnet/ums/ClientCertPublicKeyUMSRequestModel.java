/*
 * Fetches a temporary public key from the server and returns it as a CertIAMPublicKey, the object
 * the apply and auth-code models hand to ClientGetEncDataModel. There are two variants, JSON and
 * XML, and both take the same steps. They build a ConnectParam from the host, the numeric port, a
 * path and the SSL mode from SSLModel, then run it on NetExecutors' HTTP executor. A NetException
 * is rethrown as a PNXCertException with the same code and message. An empty response raises
 * C0100133, and any server error code other than "0" raises NE013.
 */
package cn.com.talvevo.mctk.cert.manager.modelnet.ums;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.manager.modelnet.CertRequestAdditiveModel;
import cn.com.talvevo.mctk.cert.net.CertUrlUtil;
import cn.com.talvevo.mctk.cert.pojo.CertIAMPublicKey;
import cn.com.talvevo.mctk.cert.pojo.CertIAMPublicKeyJson;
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

/**
 * 获取证书临时公钥
 */
public class ClientCertPublicKeyUMSRequestModel extends CertRequestAdditiveModel {
    private static final String TAG = "ClientCertPublicKeyUMSRequestModel";

    /**
     * 获取证书临时公钥
     * @param host
     * @param port
     * @return
     * @throws PNXCertException
     */
    public CertIAMPublicKey getCertPublicKeyJSON(String host, String port) throws PNXCertException {
        String path;
        // The path joins JSONMODEL_PATH and "get_public_key" with File.separator, which is "/" on
        // Android; for example, "ums" gives "ums/get_public_key".
        path = CertUrlUtil.JSONMODEL_PATH + File.separator + "get_public_key";
        // Integer.parseInt throws an unchecked NumberFormatException for a non-numeric port such
        // as "" or "80a"; that exception is not wrapped in PNXCertException.
        ConnectParam connectParam = new ConnectParam(host, Integer.parseInt(port), path, SSLModel.getMODEL());
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        connectParam.setHeaderParams(headerMap);
        // The JSON key request sends an empty body; only the path and Content-Type header select
        // the operation.
        connectParam.setBodyParams("");
        MLog.i(TAG, "getCertPublicKeyJSON request : ");
        byte[] responseData;
        try {
            responseData = NetExecutors.getHttpExecutor().execute(connectParam);
        } catch (NetException netException) {
            throw new PNXCertException( netException.getErrorCode(),netException.getErrorMsg());
        }
        if (CommonUtil.isEmpty(responseData)) {
            throw new PNXCertException("C0100133");
        }
        String response = new String(responseData,StandardCharsets.UTF_8);
        MLog.i(TAG, "getCertPublicKeyJSON response :" + response);
        // The response was checked to be non-empty above, so Gson gets real text here. getErrCode
        // must be present, because equals is called on it directly.
        CertIAMPublicKeyJson gson = new Gson().fromJson(response, CertIAMPublicKeyJson.class);
        if (!gson.getErrCode().equals("0")) {
            throw new PNXCertException("NE013", gson.getErrCode(), gson.getMessage());
        }
        // The JSON fields are copied into the shared CertIAMPublicKey type, so callers get the
        // same shape from both variants.
        CertIAMPublicKey publicKey = new CertIAMPublicKey();
        publicKey.setErrorcode(gson.getErrCode());
        publicKey.setErrormsg(gson.getMessage());
        publicKey.setTempid(gson.getTempId());
        publicKey.setTempData(gson.getTempData());
        return publicKey;
    }

    /**
     * 获取证书临时公钥
     * @param host
     * @param port
     * @return
     * @throws PNXCertException
     */
    public CertIAMPublicKey getCertPublicKeyXML(final String host, final String port) throws PNXCertException {
        String path;
        // The XML variant uses the fixed path GETTEMPDATA, which it also repeats in the
        // Service-Type header, and ignores JSONMODEL_PATH.
        path = "GETTEMPDATA";
        ConnectParam connectParam = new ConnectParam(host, Integer.parseInt(port), path, SSLModel.getMODEL());
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Service-Type", "GETTEMPDATA");
        connectParam.setHeaderParams(headParams);
        // The request XML comes from CertIAMPublicKey.getRequestXml, so the request format and the
        // response parser live in one class.
        String body = CertIAMPublicKey.getRequestXml();
        connectParam.setBodyParams(body);
        MLog.i(TAG, "getCertPublicKeyXML request : " + body);

        byte[] responseData;
        try {
            responseData = NetExecutors.getHttpExecutor().execute(connectParam);
        } catch (NetException netException) {
            throw new PNXCertException( netException.getErrorCode(),netException.getErrorMsg());
        }
        if (CommonUtil.isEmpty(responseData)) {
            throw new PNXCertException("C0100133");
        }
        MLog.i(TAG, "getCertPublicKeyXML response :" + new String(responseData,StandardCharsets.UTF_8));
        // parserResponse reads the raw bytes directly. The UTF-8 string built above is only for
        // the log line.
        CertIAMPublicKey publicKey = CertIAMPublicKey.parserResponse(responseData);

        // The same success rule as the JSON variant: only the code "0" is accepted, and anything
        // else becomes NE013 with the server's code and message.
        if (!publicKey.getErrorcode().equals("0")) {
            throw new PNXCertException("NE013", publicKey.getErrorcode(), publicKey.getErrormsg());
        }
        return publicKey;
    }
}
