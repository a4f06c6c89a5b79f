/*
 * Builds and parses the XML exchange for a temporary public key. getRequestXml returns a fixed
 * GETTEMPDATA request. parserResponse walks the root's children once, copying the head's first two
 * children into errorcode and errormsg and the tempId and tempData texts into fields. The tempData
 * it yields is what ClientGetEncDataModel decodes as the SM2 key. The parser does not inspect
 * errorcode, so callers must check it.
 */
package cn.com.talvevo.mctk.cert.pojo;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.common.pojo.SimpleElement;
import cn.com.talvevo.mctk.common.util.parse.SimpleDOMParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * UMS临时公钥：tempid 为临时密钥标识，tempData 为 Base64 的 SM2 公钥（SubjectPublicKeyInfo）
 */
public class CertIAMPublicKey {

    private String errorcode;
    private String errormsg;
    private String tempid;
    private String tempData;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getTempid() {
        return tempid;
    }

    public void setTempid(String tempid) {
        this.tempid = tempid;
    }

    public String getTempData() {
        return tempData;
    }

    public void setTempData(String tempData) {
        this.tempData = tempData;
    }

    /**
     * 获取临时公钥的XML请求
     */
    public static String getRequestXml() {
        // The request has no parameters, so every call returns the same string.
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append("<GetTempDataRequest>");
        xml.append("<head><reqType>GETTEMPDATA</reqType></head>");
        xml.append("</GetTempDataRequest>");
        return xml.toString();
    }

    /**
     * 解析 root&gt;&lt;head&gt;&lt;errCode/&gt;&lt;msg/&gt;&lt;/head&gt;&lt;tempId/&gt;&lt;tempData/&gt; 应答
     */
    public static CertIAMPublicKey parserResponse(byte[] bytes) throws PNXCertException {
        CertIAMPublicKey publicKey = new CertIAMPublicKey();
        try {
            // Bytes are always read as UTF-8, whatever the XML declaration says.
            SimpleElement root = new SimpleDOMParser().parse(new BufferedReader(
                    new InputStreamReader(new ByteArrayInputStream(bytes), StandardCharsets.UTF_8)));
            // A missing root or a root without children fails with C0100145 before any field is
            // read.
            if (root == null || root.getChildElements() == null) {
                throw new PNXCertException("C0100145");
            }
            for (Object child : root.getChildElements()) {
                SimpleElement element = (SimpleElement) child;
                String tag = element.getTagName();
                // Tag names match case-insensitively, unknown tags are ignored, and a repeated tag
                // overwrites the earlier value.
                if (tag.equalsIgnoreCase("head")) {
                    Object[] children = element.getChildElements();
                    // Head children are read by position, not by name; a head with fewer than two
                    // children throws ArrayIndexOutOfBoundsException, which this method does not
                    // catch.
                    publicKey.setErrorcode(((SimpleElement) children[0]).getText());
                    publicKey.setErrormsg(((SimpleElement) children[1]).getText());
                } else if (tag.equalsIgnoreCase("tempId")) {
                    publicKey.setTempid(element.getText());
                } else if (tag.equalsIgnoreCase("tempData")) {
                    publicKey.setTempData(element.getText());
                }
            }
        } catch (IOException e) {
            // Only IOException is mapped to C0100148; runtime exceptions such as a failed cast
            // propagate unchanged.
            throw new PNXCertException("C0100148");
        }
        return publicKey;
    }
}
