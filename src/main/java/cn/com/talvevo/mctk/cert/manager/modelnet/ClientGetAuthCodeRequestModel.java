/*
 * Requests a pre-registration code for a certificate, built the same way as the apply model.
 * requestAuthCode checks uniqueSign, then posts XML to CERTMAKEBYIDENTIFIER when
 * CertUrlUtil.JSONMODEL_PATH is empty, or JSON under JSONMODEL_PATH/archive_identifier otherwise.
 * Both branches mark the request with the Service-Type ACHIEVEIDENTIFIER, and only the JSON branch
 * merges the inherited extra maps.
 */
package cn.com.talvevo.mctk.cert.manager.modelnet;

import android.text.TextUtils;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.net.CertUrlUtil;
import cn.com.talvevo.mctk.cert.net.GwReponseParse;
import cn.com.talvevo.mctk.cert.net.reponse.GetIdentifyCodeResponse;
import cn.com.talvevo.mctk.cert.pojo.ApplyResult;
import cn.com.talvevo.mctk.cert.util.SSLModel;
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
 * @Description: 获取证书预注册码, 提供构建请求体并请求的方法
 */
public class ClientGetAuthCodeRequestModel extends CertRequestAdditiveModel {
	private static final String TAG = "ClientGetAuthCodeRequestModel";

	public void requestAuthCode(String host, String port, String uniqueSign, String certType,
	                            String deviceID, Map<String, String> userMap) throws PNXCertException {
		// A blank uniqueSign fails with C0100126 before any request is made.
		if (TextUtils.isEmpty(uniqueSign))
			throw new PNXCertException("C0100126");

		// The XML branch passes an empty telNumber and keeps deviceID; the JSON branch sends
		// neither telNumber nor deviceID.
		if (TextUtils.isEmpty(CertUrlUtil.JSONMODEL_PATH))
			requestAuthCodeXML(host, port, makeAuthCodeXML("", uniqueSign, certType, deviceID, userMap));
		else
			requestAuthCodeJSON(host, port, makeAuthCodeJSON(certType, uniqueSign, userMap));

	}

	public String makeAuthCodeJSON(String certType, String uniqueSign,
	                               Map<String, String> userMap) {
		Map<String, Object> map = new HashMap<>();
		map.put("certType", certType);
		map.put("uniqueSign", uniqueSign);
		map.put("userMap", userMap);

		// Extra body entries are merged last and replace same-named fields.
		if (requestExtendBody.size() > 0) {
			map.putAll(requestExtendBody);
		}

		Gson gson = new Gson();
		return gson.toJson(map);
	}

	public void requestAuthCodeJSON(String host, String port, String data)
			throws PNXCertException {
		String path = CertUrlUtil.JSONMODEL_PATH + File.separator + "archive_identifier";

		ConnectParam connectParam = new ConnectParam(host, Integer.parseInt(port), path, SSLModel.getMODEL());

		Map<String, String> headers = new HashMap<>();
		headers.put("Service-Type", "ACHIEVEIDENTIFIER");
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
			// Transport errors in both branches use C0100118.
			throw new PNXCertException("C0100118", e);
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



	/**
	 * Static, so requestExtendBody is never included. The empty telNumber passed by
	 * requestAuthCode yields an empty telNumber element, while a null field would be appended as
	 * the text "null".
	 */
	public static String makeAuthCodeXML(String telNumber,
	                                     String uniqueSign, String certType, String deviceID,
	                                     Map<String, String> userMap) {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<AchieveIdentifierRequest>");
		xml.append("<head><reqType>");
		xml.append("ACHIEVEIDENTIFIER");
		xml.append("</reqType></head>");
		xml.append("<telNumber>");
		xml.append(escapeXml(telNumber));
		xml.append("</telNumber><uniqueSign>");
		xml.append(escapeXml(uniqueSign));
		xml.append("</uniqueSign><certType>");
		xml.append(escapeXml(certType));
		xml.append("</certType>");

		// With an empty deviceID, an empty deviceID element is written and userMap is dropped
		// entirely.
		if (!TextUtils.isEmpty(deviceID)) {
			xml.append("<deviceID>");
			xml.append(escapeXml(deviceID));
			xml.append("</deviceID>");
			if (userMap != null) {
				Set set = userMap.entrySet();
				for (Iterator ite = set.iterator(); ite.hasNext(); ) {
					Map.Entry entry = (Map.Entry) ite.next();
					// Entries with a null or empty key are skipped; every other entry becomes its
					// own userMap element.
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
		xml.append("</AchieveIdentifierRequest>");
		return xml.toString();
	}

	/**
	 * 转义XML特殊字符, null原样返回
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// "&" must be replaced first. If "<" went first, its "&lt;" would later turn into
		// "&amp;lt;". As written, "1&2>0" becomes "1&amp;2&gt;0".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	public void requestAuthCodeXML(String host, String port, String xmlData)
			throws PNXCertException {

		// Shares the CERTMAKEBYIDENTIFIER path with the apply XML request, and only the
		// Service-Type header tells the two apart. Neither Content-Type nor the extra headers are
		// sent.
		ConnectParam connectParam = new ConnectParam(host, Integer.parseInt(port), "CERTMAKEBYIDENTIFIER", SSLModel.getMODEL());

		Map<String, String> headers = new HashMap<>();
		headers.put("Service-Type", "ACHIEVEIDENTIFIER");


		connectParam.setHeaderParams(headers);

		MLog.i(TAG, "requestCertApplyXML request : " + xmlData);

		connectParam.setBodyParams(xmlData);

		byte[] response;
		try {
			response = NetExecutors.getHttpExecutor().execute(connectParam);
		} catch (NetException e) {
			throw new PNXCertException("C0100118", e);
		}
		// Unlike the apply XML sender, this one also rejects a zero-length reply with C0100133.
		if (response == null || response.length == 0) {
			throw new PNXCertException("C0100133");
		}

		String jsonResponseData = new String(response, StandardCharsets.UTF_8);

		MLog.i(TAG, "requestCertApplyJSON response :" + jsonResponseData);

		// The raw bytes go to the gateway parser. An error code other than "0" throws NE013 with
		// the gateway's code and message.
		GetIdentifyCodeResponse applyResult = GwReponseParse.parserMCSIdentifyCodeResponse(response);

		if (!applyResult.getErrorcode().equals("0")) {
			throw new PNXCertException("NE013", applyResult.getErrorcode(), applyResult.getErrormsg());
		}
	}

}
