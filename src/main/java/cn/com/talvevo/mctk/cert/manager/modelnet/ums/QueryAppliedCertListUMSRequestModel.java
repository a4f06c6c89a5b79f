/*
 * Queries the server for certificates already issued and flattens the answer into a list of
 * QryMcsCert holding only serial number and subject. The public method builds a JSON body with
 * queryCertListRequestJSON and sends it through the inherited string-returning
 * requestServiceCertList(host, port, body). It parses the reply with Gson into QryCertListResponse
 * and walks each data entry's certList in order. Only the JSON form exists here, with no
 * JSONMODEL_PATH branch.
 */
package cn.com.talvevo.mctk.cert.manager.modelnet.ums;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.manager.modelnet.QueryAppliedCertListRequestModel;
import cn.com.talvevo.mctk.cert.pojo.QryCertListResponse;
import cn.com.talvevo.mctk.cert.pojo.QryMcsCert;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询已申请的证书列表
 */
public class QueryAppliedCertListUMSRequestModel extends QueryAppliedCertListRequestModel {
    private final static String TAG = "QueryAppliedCertListUMSRequestModel";

    public QueryAppliedCertListUMSRequestModel() {
    }

    /**
     * 查询当前人下所有证书
     *
     * @param certType   证书来源
     * @param deviceId
     * @param uniqueSign 设备id的加密
     * @return 证书：内容：序列号，主题名称
     * @throws PNXCertException
     */
    public List<QryMcsCert> requestServiceCertList(final String host, final String port,
                                                   final String certType, final String deviceId,
                                                   final String uniqueSign, final Map<String, String> userMap) throws PNXCertException {
        String result;
        String body;
        body = queryCertListRequestJSON(certType, deviceId, uniqueSign, userMap);
        // This is the inherited three-argument overload, which returns the raw response text; the
        // six-argument method here wraps it with parsing.
        result = requestServiceCertList(host, port, body);
        //把返回中所有证书的序列号和主题名称转为 QryMcsCert 列表
        QryCertListResponse qryCertListResponse = new Gson().fromJson(result, QryCertListResponse.class);
        // Gson returns null for empty or whitespace-only input, so an empty reply ends here as
        // C0100139.
        if (qryCertListResponse == null) {
            throw new PNXCertException("C0100139", "response is null");
        }
        // Writing "0".equals means a missing errCode counts as a failure (NE013) rather than
        // throwing NullPointerException.
        if (!"0".equals(qryCertListResponse.getErrCode())) {
            throw new PNXCertException("NE013", qryCertListResponse.getErrCode(), qryCertListResponse.getMessage());
        }
        List<QryMcsCert> qryMcsCerts = new ArrayList<>();
        List<QryCertListResponse.DataDTO> datas = qryCertListResponse.getData();
        // A missing data array or certList is an error, but an empty one is not: it yields an
        // empty result list.
        if (datas == null) {
            throw new PNXCertException("C0100139", "response is null");
        }
        // Entries are flattened in order. For example, two data entries holding 2 and 1
        // certificates give three QryMcsCert objects, the first entry's two first.
        for (int i = 0; i < datas.size(); i++) {
            List<QryCertListResponse.DataDTO.CertListDTO> certLists = datas.get(i).getCertList();
            if (certLists == null) {
                throw new PNXCertException("C0100139", "response is null");
            }
            for (int j = 0; j < certLists.size(); j++) {
                QryCertListResponse.DataDTO.CertListDTO certListDTO = certLists.get(j);
                QryMcsCert qryMcsCert = new QryMcsCert();
                QryMcsCert.CertInfo certInfo = new QryMcsCert.CertInfo();
                certInfo.setCertSN(certListDTO.getCertSN());
                certInfo.setSubject(certListDTO.getSubject());
                qryMcsCert.setCertInfo(certInfo);
                qryMcsCerts.add(qryMcsCert);
            }
        }
        return qryMcsCerts;
    }

    /**
     * 创建查询
     *
     * @param certType
     * @param deviceId
     * @param uniqueSign
     * @return
     */
    public String queryCertListRequestJSON(String certType, String deviceId, String uniqueSign, Map<String, String> userMap) {
        // The query body identifies the device by uniqueSign, deviceID and certType, and carries
        // userMap nested as an object. Extension entries are merged last and override these keys.
        Map<String, Object> map = new HashMap<>();
        map.put("uniqueSign", uniqueSign);
        map.put("deviceID", deviceId);
        map.put("certType", certType);
        map.put("userMap", userMap);

        if (requestExtendBody.size() > 0) {
            map.putAll(requestExtendBody);
        }

        return new Gson().toJson(map);
    }
}
