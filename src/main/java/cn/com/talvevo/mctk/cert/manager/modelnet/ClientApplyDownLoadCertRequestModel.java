/*
 * Applies for a certificate and downloads it in one JSON call. The nine-argument overload builds
 * the body with makeApplyAndDownRequest and passes it to requestClientApplyCert. That method posts
 * to cert_apply_and_down with the extra headers merged in and decodes the UTF-8 reply into a
 * CertResponse, which it returns only when errCode is "0".
 */
package cn.com.talvevo.mctk.cert.manager.modelnet;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.net.CertUrlUtil;
import cn.com.talvevo.mctk.cert.pojo.CertResponse;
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
 * @Description: 申请并下载证书, 提供构建请求体并请求的方法
 */
public class ClientApplyDownLoadCertRequestModel extends CertRequestAdditiveModel {
	private static final String TAG = "ClientApplyDownLoadCertRequestModel";

	public CertResponse requestClientApplyCert(String host, String port, String certType, String uniqueSign,
	                                           String telNumber, String p10, String doubleP10, String deviceID,
	                                           Map<String, String> userMap) throws PNXCertException {
		return requestClientApplyCert(host, port,
				makeApplyAndDownRequest(certType, uniqueSign, telNumber, p10, doubleP10, deviceID, userMap));
	}

	public CertResponse requestClientApplyCert(String host, String port, String data) throws PNXCertException {
		String path = CertUrlUtil.JSONMODEL_PATH + File.separator + "cert_apply_and_down";

		// A non-numeric port fails here with NumberFormatException rather than PNXCertException.
		ConnectParam connectParam = new ConnectParam(host, Integer.parseInt(port), path, SSLModel.getMODEL());
		Map<String, String> headers = new HashMap<>();
		headers.put("Service-Type", "CERTAPPLYANDDOWN");
		headers.put("Content-Type", "application/json");


		// Extra headers are merged after the defaults and override them on equal keys.
		if (requestExtendHeader.size() > 0) {
			headers.putAll(requestExtendHeader);
		}

		connectParam.setHeaderParams(headers);

		MLog.i(TAG, "requestClientApplyCert request :" + data);

		connectParam.setBodyParams(data);

		byte[] response;

		try {
			response = NetExecutors.getHttpExecutor().execute(connectParam);
		} catch (NetException e) {
			// Transport errors map to C0100103 here, a code the other request models do not use.
			throw new PNXCertException("C0100103", e);
		}
		if (response == null || response.length == 0) {
			throw new PNXCertException("C0100133");
		}

		String jsonResponseData = new String(response, StandardCharsets.UTF_8);

		// Only the length of the response is logged, not its content.
		MLog.i(TAG, "requestClientApplyCert response length:" + jsonResponseData.length());

		CertResponse certResponse = new Gson().fromJson(jsonResponseData, CertResponse.class);

		// Any errCode other than "0" throws NE013 with the server's code and message; otherwise
		// the whole parsed response goes back to the caller.
		if (!certResponse.getErrCode().equals("0")) {
			throw new PNXCertException("NE013", certResponse.getErrCode(), certResponse.getMessage());
		}

		return certResponse;
	}

	public String makeApplyAndDownRequest(String certType, String uniqueSign,
	                                      String telNumber, String p10, String doubleP10, String deviceID,
	                                      Map<String, String> userMap) {
		Map<String, Object> map = new HashMap<>();

		map.put("certType", certType);
		map.put("uniqueSign", uniqueSign);
		map.put("deviceID", deviceID);
		map.put("telNumber", telNumber);
		map.put("p10", p10);
		map.put("doubleP10", doubleP10);
		// userMap is stored as a nested map, so it serializes as a JSON object under "userMap"
		// rather than being flattened into the body.
		map.put("userMap", userMap);

		// Extra body entries are merged last, so an entry such as "p10" would replace the
		// argument.
		if (requestExtendBody.size() > 0) {
			map.putAll(requestExtendBody);
		}

		Gson gson = new Gson();

		return gson.toJson(map);
	}

}
