/*
 * Looks up the certificates already issued for a uniqueSign and certType. The five-argument
 * requestServiceCertList builds JSON with queryCertListRequestJSON and sends it through the
 * three-argument overload, which returns the raw reply text. It then parses that text into
 * QryMcsCertResponse and returns the data list when errCode is "0". This model always uses JSON
 * and has no XML branch.
 */
package cn.com.talvevo.mctk.cert.manager.modelnet;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.net.CertUrlUtil;
import cn.com.talvevo.mctk.cert.pojo.QryMcsCert;
import cn.com.talvevo.mctk.cert.pojo.QryMcsCertResponse;
import cn.com.talvevo.mctk.cert.util.ResponseFactory;
import cn.com.talvevo.mctk.cert.util.SSLModel;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.net.executor.NetExecutors;

import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 查询当前证书列表, 提供构建请求体并请求的方法
 */
public class QueryAppliedCertListRequestModel extends CertRequestAdditiveModel {
	private static final String TAG = "QueryAppliedCertListRequestModel";

	public List<QryMcsCert> requestServiceCertList(String host, String port, String certType,
	                                               String uniqueSign, Map<String, String> userMap) throws PNXCertException {
		String responseJSON = requestServiceCertList(host, port, queryCertListRequestJSON(certType, uniqueSign, userMap));

		QryMcsCertResponse response = new Gson().fromJson(responseJSON, QryMcsCertResponse.class);

		// A null parse result is reported as C0100139.
		if (response == null) {
			throw new PNXCertException("C0100139", "response is null");
		}

		// Calling equals on the "0" literal means a missing errCode counts as failure instead of
		// throwing; every failure becomes NE013.
		if (!"0".equals(response.getErrCode())) {
			throw new PNXCertException("NE013", response.getErrCode(), response.getMessage());
		}

		return response.getData();
	}

	public String queryCertListRequestJSON(String certType, String uniqueSign,
	                                       Map<String, String> userMap) {
		Map<String, Object> map = new HashMap<>();

		map.put("uniqueSign", uniqueSign);
		map.put("certType", certType);
		map.put("userMap", userMap);

		// Extra body entries are merged last and replace same-named fields.
		if (requestExtendBody.size() > 0) {
			map.putAll(requestExtendBody);
		}

		Gson gson = new Gson();
		return gson.toJson(map);
	}

	public String requestServiceCertList(String host, String port, String data) throws PNXCertException {

		String path = CertUrlUtil.JSONMODEL_PATH + File.separator + "cert_query_by_uniqueSign";

		ConnectParam connectParam = new ConnectParam(host, Integer.parseInt(port), path, SSLModel.getMODEL());

		Map<String, String> headers = new HashMap<>();

		// No Service-Type header is set here, only Content-Type plus any extra headers, which
		// override it on equal keys.
		headers.put("Content-Type", "application/json");

		if (requestExtendHeader.size() > 0) {
			headers.putAll(requestExtendHeader);
		}

		connectParam.setHeaderParams(headers);

		MLog.i(TAG, "requestServiceCertList request : " + data);

		connectParam.setBodyParams(data);

		byte[] response;

		try {
			response = NetExecutors.getHttpExecutor().execute(connectParam);
		} catch (NetException e) {
			// Transport errors share C0100139 with a null parse result.
			throw new PNXCertException("C0100139", e);
		}

		if (response == null || response.length == 0) {
			throw new PNXCertException("C0100133");
		}


		// Decoding of the body is delegated to ResponseFactory rather than a plain UTF-8 String,
		// and the decoded text is returned without being parsed.
		String jsonResponseData = ResponseFactory.getInstance().getBodey(response);
		MLog.i(TAG, "requestServiceCertList response :" + jsonResponseData);

		return jsonResponseData;
	}

}
