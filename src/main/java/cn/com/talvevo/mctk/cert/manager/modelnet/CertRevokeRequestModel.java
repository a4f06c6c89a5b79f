/*
 * Reports a certificate status change to the server as JSON and checks the reply. The enum
 * overload turns status and reason into strings, makeCertRevoke builds the body, and the
 * three-string requestCertRevoke posts it to the cert_status_update path under JSONMODEL_PATH.
 * Every failure the sender checks for is thrown as PNXCertException.
 */
package cn.com.talvevo.mctk.cert.manager.modelnet;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.net.CertUrlUtil;
import cn.com.talvevo.mctk.cert.pojo.CertChange;
import cn.com.talvevo.mctk.cert.pojo.CertChangeReponse;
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

/**
 * @Description: 证书状态更新, 提供构建请求体并请求的方法
 */
public class CertRevokeRequestModel extends CertRequestAdditiveModel {
	private static final String TAG = "CertRevokeRequestModel";

	public void requestCertRevoke(String signData, CertChange.Status status, CertChange.Reason reason,
	                              String desc, String host, String port) throws PNXCertException {
		// The argument order differs between the two calls: makeCertRevoke takes desc before
		// reason.
		requestCertRevoke(host, port, makeCertRevoke(signData, status.getStatus(), desc, reason.getCause()));
	}

	/**
	 * 组织数据包
	 *
	 * @param signData
	 * @param status
	 * @param desc
	 * @param reason
	 * @return
	 */
	public String makeCertRevoke(String signData, String status,
	                             String desc, String reason) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("signData", signData);
		map.put("type", status);
		map.put("reason", reason);
		map.put("desc", desc);
		// Extra body entries are merged last, so a key such as "desc" in requestExtendBody
		// replaces the value passed in.
		if (requestExtendBody.size() > 0) {
			map.putAll(requestExtendBody);
		}
		Gson gson = new Gson();
		return gson.toJson(map);
	}

	/**
	 * 发送请求
	 *
	 * @param host
	 * @param port
	 * @param data
	 * @throws PNXCertException
	 */
	public void requestCertRevoke(String host, String port, String data)
			throws PNXCertException {

		// A non-numeric port throws NumberFormatException here, before any request, and it is not
		// wrapped in PNXCertException.
		int portInt = Integer.parseInt(port);

		String path = CertUrlUtil.JSONMODEL_PATH + File.separator + "cert_status_update";

		ConnectParam connectParam = new ConnectParam(host, portInt, path, SSLModel.getMODEL());

		Map<String, String> headers = new HashMap<>();
		headers.put("Service-Type", "UpdateCertStatus");
		headers.put("Content-Type", "application/json");

		// Extra headers are added after the defaults, so they can replace Service-Type or
		// Content-Type.
		if (requestExtendHeader.size() > 0) {
			headers.putAll(requestExtendHeader);
		}

		connectParam.setHeaderParams(headers);

		MLog.i(TAG, "requestCertRevoke request :" + data);

		connectParam.setBodyParams(data);

		byte[] response;

		try {
			// Transport failures become C0100130, with the cause kept.
			response = NetExecutors.getHttpExecutor().execute(connectParam);
		} catch (NetException e) {
			throw new PNXCertException("C0100130", e);
		}

		// A null or zero-length body is reported as C0100133.
		if (response == null || response.length == 0) {
			throw new PNXCertException("C0100133");
		}

		String jsonResponseData = new String(response, StandardCharsets.UTF_8);

		MLog.i(TAG, "requestCertRevoke response :" + jsonResponseData);

		CertChangeReponse certChangeReponse = new Gson().fromJson(jsonResponseData, CertChangeReponse.class);

		// Only errCode "0" counts as success. Any other code throws NE013 carrying the server's
		// code and message, and a successful call returns nothing.
		if (!certChangeReponse.getErrCode().equals("0")) {
			throw new PNXCertException("NE013", certChangeReponse.getErrCode(), certChangeReponse.getMessage());
		}
	}


}
