/*
 * Requests a new user certificate and picks the wire format from CertUrlUtil.JSONMODEL_PATH.
 * requestCertApply checks uniqueSign, then takes one of two branches. One builds XML with
 * makeCertApplyXML and posts it to the fixed CERTMAKEBYIDENTIFIER path; the other builds JSON with
 * makeCertApplyJSON and posts it under JSONMODEL_PATH/cert_apply. Only the JSON branch uses the
 * inherited extra body and header maps, and both senders throw PNXCertException on transport,
 * empty-reply or server errors.
 */
package cn.com.talvevo.mctk.cert.manager.modelnet;

import android.text.TextUtils;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.net.CertUrlUtil;
import cn.com.talvevo.mctk.cert.net.GwReponseParse;
import cn.com.talvevo.mctk.cert.net.reponse.GetIdentifyCodeResponse;
import cn.com.talvevo.mctk.cert.pojo.ApplyResult;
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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @Description: 证书申请, 提供构建请求体并请求的方法
 */
public class ClientCertApplyRequestModel extends CertRequestAdditiveModel {
	private static final String TAG = "ClientCertApplyRequestModel";

	public void requestCertApply(String host, String port, String telNumber, String uniqueSign, String certType,
	                             String deviceID, Map<String, String> userMap) throws PNXCertException {
		// A null or empty uniqueSign is rejected with C0100126 before any request is built.
		if (TextUtils.isEmpty(uniqueSign))
			throw new PNXCertException("C0100126");

		// An empty or null JSONMODEL_PATH selects the XML protocol. The two builders take their
		// arguments in different orders.
		if (TextUtils.isEmpty(CertUrlUtil.JSONMODEL_PATH)) {
			requestCertApplyXML(host, port, makeCertApplyXML(telNumber, uniqueSign, certType, deviceID, userMap));
		} else {
			requestCertApplyJSON(host, port, makeCertApplyJSON(certType, telNumber, uniqueSign, deviceID, userMap));
		}
	}

	public void requestCertApplyJSON(String host, String port, String data)
			throws PNXCertException {
		// The path joins JSONMODEL_PATH and cert_apply with the platform's file separator.
		String path = CertUrlUtil.JSONMODEL_PATH + File.separator + "cert_apply";

		ConnectParam connectParam = new ConnectParam(host, Integer.parseInt(port), path, SSLModel.getMODEL());
		Map<String, String> headers = new HashMap<>();
		headers.put("Service-Type", "APPLYUSERCERT");
		headers.put("Content-Type", "application/json");

		// Extra headers override the defaults on equal keys.
		if (requestExtendHeader.size() > 0) {
			headers.putAll(requestExtendHeader);
		}

		connectParam.setHeaderParams(headers);

		MLog.i(TAG, "requestCertApplyJSON request : " + data);

		connectParam.setBodyParams(data);

		byte[] response;

		try {
			response = NetExecutors.getHttpExecutor().execute(connectParam);
		} catch (NetException e) {
			// Transport errors use C0100127, the same code as the XML branch.
			throw new PNXCertException("C0100127", e);
		}

		if (response == null || response.length == 0) {
			throw new PNXCertException("C0100133");
		}

		String jsonResponseData = new String(response, StandardCharsets.UTF_8);
		MLog.i(TAG, "requestCertApplyJSON response :" + jsonResponseData);

		ApplyResult applyResult = new Gson().fromJson(jsonResponseData, ApplyResult.class);

		// Only errCode "0" is success; any other code throws NE013 carrying the server's code and
		// message.
		if (!applyResult.getErrCode().equals("0")) {
			throw new PNXCertException("NE013", applyResult.getErrCode(), applyResult.getMessage());
		}
	}

	public String makeCertApplyJSON(String certType, String telNumber, String uniqueSign,
	                                String deviceID, Map<String, String> userMap) {
		Map<String, Object> map = new HashMap<>();

		map.put("certType", certType);
		map.put("uniqueSign", uniqueSign);
		map.put("deviceID", deviceID);
		map.put("telNumber", telNumber);
		map.put("userMap", userMap);

		// Extra body entries are merged last and win over the named fields.
		if (requestExtendBody.size() > 0) {
			map.putAll(requestExtendBody);
		}

		Gson gson = new Gson();

		return gson.toJson(map);
	}


	public void requestCertApplyXML(String host, String port, String xmlData)
			throws PNXCertException {
		// The XML request sends only Service-Type: it sets no Content-Type and adds nothing from
		// requestExtendHeader.
		Map<String, String> headers = new HashMap<>();
		// A fixed gateway path is used instead of JSONMODEL_PATH, which is empty whenever this
		// branch is chosen.
		ConnectParam connectParam = new ConnectParam(host, Integer.parseInt(port), "CERTMAKEBYIDENTIFIER", SSLModel.getMODEL());

		headers.put("Service-Type", "APPLYUSERCERT");
		connectParam.setHeaderParams(headers);

		MLog.i(TAG, "requestCertApplyXML request : " + xmlData);

		connectParam.setBodyParams(xmlData);

		byte[] response;

		try {
			response = NetExecutors.getHttpExecutor().execute(connectParam);
		} catch (NetException e) {
			throw new PNXCertException("C0100127", e);
		}

		// Only null is rejected here; a zero-length body goes on to the parser.
		if (response == null) {
			throw new PNXCertException("C0100133");
		}

		String jsonResponseData = new String(response, StandardCharsets.UTF_8);

		MLog.i(TAG, "requestCertApplyJSON response :" + jsonResponseData);

		// The raw bytes, not the decoded string, are handed to the gateway parser.
		GetIdentifyCodeResponse applyResult = GwReponseParse.parserMCSIdentifyCodeResponse(response);

		if (!applyResult.getErrorcode().equals("0")) {
			// The message joins code and text as code[text]; for example, code "5" with text
			// "fail" gives "5[fail]". It is thrown under C0100127 rather than NE013.
			String errormsg = CommonUtil.buildString(applyResult.getErrorcode(), "[", applyResult.getErrormsg(), "]");
			throw new PNXCertException("C0100127", errormsg);
		}
	}


	/**
	 * Static, so requestExtendBody is never included. Each string field is escaped, and a null
	 * field is appended by StringBuffer as the text "null".
	 */
	public static String makeCertApplyXML(String telNumber, String uniqueSign,
	                                      String certType, String deviceID, Map<String, String> userMap) {
		StringBuffer xml = new StringBuffer();

		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<ApplyusercertRequest>");
		xml.append("<head><reqType>");
		xml.append("APPLYUSERCERT");
		xml.append("</reqType></head>");
		xml.append("<telNumber>");
		xml.append(escapeXml(telNumber));
		xml.append("</telNumber><uniqueSign>");
		xml.append(escapeXml(uniqueSign));
		xml.append("</uniqueSign><certType>");
		xml.append(escapeXml(certType));
		xml.append("</certType>");

		// userMap entries are written only when deviceID is non-empty; otherwise an empty deviceID
		// element is written and userMap is dropped.
		if (!TextUtils.isEmpty(deviceID)) {
			xml.append("<deviceID>");
			xml.append(escapeXml(deviceID));
			xml.append("</deviceID>");
			if (userMap != null) {
				Set set = userMap.entrySet();
				for (Iterator ite = set.iterator(); ite.hasNext(); ) {
					Map.Entry entry = (Map.Entry) ite.next();
					// Entries with a null or empty key are skipped. Each kept entry becomes its
					// own userMap element holding a key and a value, both typed as string.
					if (!TextUtils.isEmpty((String) entry.getKey())) {
						xml.append("<userMap>");
						xml.append(" <key xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"java:java.lang.String\">");
						xml.append(escapeXml((String) entry.getKey()));
						xml.append("</key>");
						xml.append(" <value xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"java:java.lang.String\">");
						xml.append(escapeXml((String) entry.getValue()));
						xml.append("</value>");
						xml.append("</userMap>");
					}
				}
			}
		} else {
			xml.append("<deviceID>");
			xml.append("</deviceID>");
		}
		xml.append("</ApplyusercertRequest>");
		return xml.toString();
	}

	/**
	 * 转义XML特殊字符, null原样返回
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// "&" must be replaced first, otherwise the "&" of entities inserted by later replacements
		// would be escaped again. For example, "a<b&c" becomes "a&lt;b&amp;c".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
