/*
 * Parses an authorization reply into code and message and reports success only when code is
 * exactly "0". fromXML is the only way to fill the fields, since they have no setters.
 */
package cn.com.talvevo.mctk.auth.pojo;

import cn.com.talvevo.mctk.common.pojo.SimpleElement;
import cn.com.talvevo.mctk.common.util.parse.SimpleDOMParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

/**
 * 信码授权结果：qr_authorization的响应
 * <pre>
 * &lt;AuthorizationResponse&gt;&lt;head&gt;&lt;responseType&gt;qr_authorization&lt;/responseType&gt;&lt;/head&gt;
 * &lt;code&gt;0&lt;/code&gt;&lt;message&gt;...&lt;/message&gt;&lt;/AuthorizationResponse&gt;
 * </pre>
 * code为"0"表示授权成功。
 */
public class AuthorizeResult implements Serializable {

    private String code;
    private String message;

    public boolean isSuccess() {
        // A missing code element leaves code null, which reads as failure.
        return "0".equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 解析授权响应XML（UTF-8），标签名不区分大小写
     * @param xml 响应数据
     * @return AuthorizeResult
     * @throws Exception 响应为空或不是XML
     */
    public static AuthorizeResult fromXML(byte[] xml) throws Exception {
        if (xml == null) {
            throw new Exception("authorize response is null");
        }
        // The bytes are decoded as UTF-8 whatever encoding the XML declaration names, because the
        // parser receives an already decoded reader.
        SimpleElement root = new SimpleDOMParser().parse(new BufferedReader(
                new InputStreamReader(new ByteArrayInputStream(xml), "UTF-8")));
        if (root == null || root.getChildElements() == null) {
            throw new Exception("xml content is null");
        }
        AuthorizeResult result = new AuthorizeResult();
        // Only the root's direct children are checked, so tags nested inside head are never read.
        // If code or message repeats, the last one wins, and any other tag is skipped.
        for (Object child : root.getChildElements()) {
            SimpleElement element = (SimpleElement) child;
            if (element.getTagName().equalsIgnoreCase("code")) {
                result.code = element.getText();
            }
            if (element.getTagName().equalsIgnoreCase("message")) {
                result.message = element.getText();
            }
        }
        return result;
    }
}
