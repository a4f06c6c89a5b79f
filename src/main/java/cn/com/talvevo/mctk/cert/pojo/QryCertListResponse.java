/*
 * Maps the server's certificate list reply: errCode and message, then data, a list whose items
 * each carry a certList of entries with a serial number and a subject. Only getters exist, and
 * nothing in these classes assigns the fields.
 */
package cn.com.talvevo.mctk.cert.pojo;

import java.util.List;

/**
 * UMS服务端证书列表应答：data[].certList[]{certSN,subject}
 */
public class QryCertListResponse {

    private String errCode;
    private String message;
    private List<DataDTO> data;

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {

        private List<CertListDTO> certList;

        public List<CertListDTO> getCertList() {
            return certList;
        }

        public static class CertListDTO {

            private String certSN;
            private String subject;

            public String getCertSN() {
                return certSN;
            }

            public String getSubject() {
                return subject;
            }
        }
    }
}
