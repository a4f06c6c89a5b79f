/*
 * Turns gateway reply bytes into response objects: each static method decodes the bytes as UTF-8
 * XML with SimpleDOMParser, walks the root's direct children in document order and copies matching
 * element text into a fresh result object. A "head" child carries the status pair, read by
 * position, and several methods stop at a non-"0" errCode and return only what was filled in so
 * far. Input, parse and structure problems surface as PNXCertException with a fixed code, while
 * runtime exceptions, which the catch blocks do not cover, propagate unchanged. The methods keep
 * no state between calls, so they can be called in any order.
 */
package cn.com.talvevo.mctk.cert.net;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.net.reponse.GetIdentifyCodeResponse;
import cn.com.talvevo.mctk.cert.net.reponse.GetRandomResponse;
import cn.com.talvevo.mctk.cert.pojo.ApplicationCodes;
import cn.com.talvevo.mctk.cert.pojo.CertChangeReponse;
import cn.com.talvevo.mctk.cert.pojo.CertResponse;
import cn.com.talvevo.mctk.cert.pojo.EvidenceInformation;
import cn.com.talvevo.mctk.cert.pojo.UpdateApplyResponse;
import cn.com.talvevo.mctk.cert.pojo.UserAndorg;
import cn.com.talvevo.mctk.cert.pojo.UserMap;
import cn.com.talvevo.mctk.common.pojo.SimpleElement;
import cn.com.talvevo.mctk.common.util.parse.SimpleDOMParser;
import cn.com.talvevo.mctk.log.config.MLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Cert网关响应包数据解析
 * 
 */
public class GwReponseParse {

    /**
     * Log tag read only by the catch block of parserCertChangeResponse; every other method passes
     * literal tag strings to MLog.
     */
    private static String TAG = "GwReponseParse";

    /**
     * 解析证书响应
     */
    public static CertResponse parserCertResponse(byte[] bytes)
            throws PNXCertException {
        // Null and zero-length input are both rejected before a parser is created, with code
        // C0100133; the same guard opens every method in this class.
        if (bytes == null || bytes.length == 0) {
            throw new PNXCertException("C0100133");
        }

        CertResponse response = new CertResponse();

        try {
            SimpleDOMParser parser = new SimpleDOMParser();
            // The bytes are decoded here a second time only to log a character count, which is not
            // the byte count: two Chinese characters take 6 UTF-8 bytes but give length 2.
            String m = new String(bytes, "UTF-8");
            MLog.i("parserCertResponse", "parserCertResponse OUTPARAM length:" + m.length());
            // The parser reads its own UTF-8 reader over the bytes rather than the string above,
            // and a read failure is turned into C0100148 by the catch below.
            SimpleElement root = parser.parse(new BufferedReader(
                    new InputStreamReader(new ByteArrayInputStream(bytes),
                            "UTF-8")));

            // When the parser yields no root, nothing is read and the empty CertResponse created
            // above is returned with no error code set.
            if (root != null) {
                SimpleElement element;
                String childtagname;
                // Only the root's direct children are visited; elements nested deeper are reached
                // only through head's own children.
                Object[] elements = root.getChildElements();
                // A root without a child array counts as a malformed reply.
                if (elements == null)
                    throw new PNXCertException("C0100145");
                Object[] children;

                // Children are handled in document order, so a field element placed before head is
                // already stored even if head then reports an error.
                for (int i = 0; i < elements.length; i++) {
                    element = (SimpleElement) elements[i];
                    childtagname = element.getTagName();
                    // Tag names are compared case-insensitively, so "HEAD" or "ErrCode" also
                    // match. head must hold errCode first and the message second; fewer than two
                    // children throws ArrayIndexOutOfBoundsException, which no catch block here
                    // handles.
                    if (childtagname.equalsIgnoreCase("head")) {
                        SimpleElement element1, element2;
                        children = element.getChildElements();
                        element1 = (SimpleElement) children[0];
                        element2 = (SimpleElement) children[1];
                        childtagname = element1.getTagName();
                        if (childtagname.equalsIgnoreCase("errCode")) {
                            response.setErrorcode(element1.getText());
                            response.setErrormsg(element2.getText());
                            // Only the exact string "0" counts as success. Any other value,
                            // including null text, returns at once with just the error pair filled
                            // in; for example, errCode "1" before p7b leaves p7b unset.
                            if (!"0".equals(response.getErrorcode())) {
                                return response;
                            }
                        } else {
                            // An unexpected first child of head aborts with C0100149, while the
                            // other parsers use C0100146 for the same case.
                            throw new PNXCertException("C0100149");
                        }
                    }
                    // Each field tag is tested on its own, not in an else chain. A repeated tag
                    // calls its setter again for each occurrence, in document order.
                    if (element.getTagName().equalsIgnoreCase("p7b")) {
                        response.setP7b(element.getText());
                    }
                    if (element.getTagName().equalsIgnoreCase("doubleP7b")) {
                        response.setDoubleP7b(element.getText());
                    }
                    if (element.getTagName().equalsIgnoreCase(
                            "doubleEncryptedSessionKey")) {
                        response.setDoubleEncryptedSessionKey(element.getText());
                    }
                    if (element.getTagName().equalsIgnoreCase("sessionKeyAlg")) {
                        response.setSessionKeyAlg(element.getText());
                    }
                    if (element.getTagName().equalsIgnoreCase(
                            "doubleEncryptedPrivateKey")) {
                        response.setDoubleEncryptedPrivateKey(element.getText());
                    }
                    if (element.getTagName().equalsIgnoreCase("oldCertSn")) {
                        response.setOldCertSn(element.getText());
                    }
                }
            }
        } catch (PNXCertException e) {
            // A PNXCertException raised inside the try is logged and rethrown unchanged, so its
            // original code reaches the caller.
            MLog.e("parserCertResponse", "PNXCertException", e);
            throw e;
        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException is a subclass of IOException, so it has to be caught
            // first for C0100147 to apply instead of C0100148.
            throw new PNXCertException("C0100147");
        } catch (IOException e) {
            throw new PNXCertException("C0100148");
        }

        // Reached on success, when no head was present, or when the root was null.
        return response;
    }

    /**
     * Same flow as parserCertResponse, but the head's status pair is read from its second and
     * third children. The head must therefore carry one leading element before errCode: head [x,
     * errCode, errMsg] takes errorcode from errCode and errormsg from errMsg. oldCertSn is not
     * read here, and a second child with another tag gives C0100146.
     */
    public static CertResponse parserWMCertResponse(byte[] bytes)
            throws PNXCertException {
        if (bytes == null || bytes.length == 0) {
            throw new PNXCertException("C0100133");
        }

        CertResponse response = new CertResponse();

        try {
            SimpleDOMParser parser = new SimpleDOMParser();
            // Parsing happens before the logging decode in this method, so a parse IOException
            // means the length is never logged.
            SimpleElement root = parser.parse(new BufferedReader(
                    new InputStreamReader(new ByteArrayInputStream(bytes),
                            "UTF-8")));

            // The decoded string serves only for the log line below.
            String m = new String(bytes, "UTF-8");
            MLog.i("parserWMCertResponse", "parserWMCertResponse OUTPARAM length:"
                    + m.length());

            if (root != null) {
                SimpleElement element;
                String childtagname;
                Object[] elements = root.getChildElements();
                if (elements == null)
                    throw new PNXCertException("C0100145");
                Object[] children;

                for (int i = 0; i < elements.length; i++) {
                    element = (SimpleElement) elements[i];
                    childtagname = element.getTagName();
                    if (childtagname.equalsIgnoreCase("head")) {
                        SimpleElement element1, element2;
                        children = element.getChildElements();
                        // Index 0 is skipped on purpose, and a head with fewer than three children
                        // throws ArrayIndexOutOfBoundsException.
                        element1 = (SimpleElement) children[1];
                        element2 = (SimpleElement) children[2];
                        childtagname = element1.getTagName();
                        if (childtagname.equalsIgnoreCase("errCode")) {
                            response.setErrorcode(element1.getText());
                            response.setErrormsg(element2.getText());
                            if (!"0".equals(response.getErrorcode())) {
                                return response;
                            }
                        } else {
                            throw new PNXCertException("C0100146");
                        }
                    }
                    if (element.getTagName().equalsIgnoreCase("p7b")) {
                        response.setP7b(element.getText());
                    }
                    if (element.getTagName().equalsIgnoreCase("doubleP7b")) {
                        response.setDoubleP7b(element.getText());
                    }
                    if (element.getTagName().equalsIgnoreCase(
                            "doubleEncryptedSessionKey")) {
                        response.setDoubleEncryptedSessionKey(element.getText());
                    }
                    if (element.getTagName().equalsIgnoreCase("sessionKeyAlg")) {
                        response.setSessionKeyAlg(element.getText());
                    }
                    if (element.getTagName().equalsIgnoreCase(
                            "doubleEncryptedPrivateKey")) {
                        response.setDoubleEncryptedPrivateKey(element.getText());
                    }
                }
            }
        } catch (PNXCertException e) {
            MLog.e("parserWMCertResponse", "PNXCertException", e);
            throw e;
        } catch (UnsupportedEncodingException e) {
            throw new PNXCertException("C0100147");
        } catch (IOException e) {
            throw new PNXCertException("C0100148");
        }

        return response;
    }

    /**
     * 解析软证书更新随机数
     * 
     */
    public static GetRandomResponse parserMCSUpdatedCertResponse(byte[] bytes)
            throws PNXCertException {
        // Reads the head status and the text of any random child. As in parserCertResponse, a
        // non-"0" errCode returns early, so a random element placed after head is then not read.
        if (bytes == null || bytes.length == 0) {
            throw new PNXCertException("C0100133");
        }

        GetRandomResponse response = new GetRandomResponse();

        try {
            SimpleDOMParser parser = new SimpleDOMParser();
            String m = new String(bytes, "UTF-8");
            // Logs the whole decoded reply, not just its length as the certificate parsers do.
            MLog.i("parserMCSUpdatedCertResponse",
                    "parserMCSUpdatedCertResponse OUTPARAM:" + m);
            SimpleElement root = parser.parse(new BufferedReader(
                    new InputStreamReader(new ByteArrayInputStream(bytes),
                            "UTF-8")));

            if (root != null) {
                SimpleElement element;
                String childtagname;
                Object[] elements = root.getChildElements();
                if (elements == null)
                    throw new PNXCertException("C0100145");
                Object[] children;

                for (int i = 0; i < elements.length; i++) {
                    element = (SimpleElement) elements[i];
                    childtagname = element.getTagName();
                    if (childtagname.equalsIgnoreCase("head")) {
                        SimpleElement element1, element2;
                        children = element.getChildElements();
                        element1 = (SimpleElement) children[0];
                        element2 = (SimpleElement) children[1];
                        childtagname = element1.getTagName();
                        if (childtagname.equalsIgnoreCase("errCode")) {
                            response.setErrorcode(element1.getText());
                            response.setErrormsg(element2.getText());
                            if (!"0".equals(response.getErrorcode())) {
                                return response;
                            }
                        } else {
                            throw new PNXCertException("C0100146");
                        }
                    }
                    // The random text is stored as given, with no trimming or decoding.
                    if (element.getTagName().equalsIgnoreCase("random")) {
                        response.setRandom(element.getText());
                    }
                }
            }
        } catch (PNXCertException e) {
            MLog.e("parserWMCertResponse", "PNXCertException", e);
            throw e;
        } catch (UnsupportedEncodingException e) {
            // Unlike the certificate parsers, the encoding and I/O branches log the cause before
            // swapping it for a coded exception, so the original stack trace survives only in the
            // log.
            MLog.e("parserWMCertResponse", "PNXCertException", e);
            throw new PNXCertException("C0100147");
        } catch (IOException e) {
            MLog.e("parserWMCertResponse", "PNXCertException", e);
            throw new PNXCertException("C0100148");
        }

        return response;
    }

    /**
     * 解析MCS验证码响应
     * 
     */
    public static GetIdentifyCodeResponse parserMCSIdentifyCodeResponse(
            byte[] bytes) throws PNXCertException {
        // Reads only the head status and never returns early. A non-"0" errCode comes back as data
        // rather than as an exception, so callers must check the error code themselves.
        if (bytes == null || bytes.length == 0) {
            throw new PNXCertException("C0100133");
        }

        GetIdentifyCodeResponse response = new GetIdentifyCodeResponse();

        try {
            SimpleDOMParser parser = new SimpleDOMParser();
            String m = new String(bytes, "UTF-8");
            MLog.i("parserMCSIdentifyCodeResponse",
                    "parserMCSIdentifyCodeResponse OUTPARAM:" + m);
            SimpleElement root = parser.parse(new BufferedReader(
                    new InputStreamReader(new ByteArrayInputStream(bytes),
                            "UTF-8")));

            if (root != null) {
                SimpleElement element;
                String childtagname;
                Object[] elements = root.getChildElements();
                if (elements == null)
                    throw new PNXCertException("C0100145");
                Object[] children;

                for (int i = 0; i < elements.length; i++) {
                    element = (SimpleElement) elements[i];
                    childtagname = element.getTagName();
                    if (childtagname.equalsIgnoreCase("head")) {
                        SimpleElement element1, element2;
                        children = element.getChildElements();
                        element1 = (SimpleElement) children[0];
                        element2 = (SimpleElement) children[1];
                        childtagname = element1.getTagName();
                        if (childtagname.equalsIgnoreCase("errCode")) {
                            // With no early return, a second head later in the reply calls these
                            // setters again.
                            response.setErrorcode(element1.getText());
                            response.setErrormsg(element2.getText());
                        } else {
                            throw new PNXCertException("C0100146");
                        }
                    }
                }
            }
        } catch (PNXCertException e) {
            MLog.e("parserWMCertResponse", "PNXCertException", e);
            throw e;
        } catch (UnsupportedEncodingException e) {
            MLog.e("parserWMCertResponse", "PNXCertException", e);
            throw new PNXCertException("C0100147");
        } catch (IOException e) {
            MLog.e("parserWMCertResponse", "PNXCertException", e);
            throw new PNXCertException("C0100148");
        }

        return response;
    }

    /**
     * 解析证书状态变更响应
     * 
     */
    public static CertChangeReponse parserCertChangeResponse(byte[] bytes)
            throws PNXCertException {
        // Same head-only parsing as parserMCSIdentifyCodeResponse; every root child is visited,
        // and an error status is returned, not thrown.
        if (bytes == null || bytes.length == 0) {
            throw new PNXCertException("C0100133");
        }

        CertChangeReponse response = new CertChangeReponse();

        try {
            SimpleDOMParser parser = new SimpleDOMParser();
            String m = new String(bytes, "UTF-8");
            MLog.i("parserCertChangeResponse",
                    "parserCertChangeResponse OUTPARAM:" + m);
            SimpleElement root = parser.parse(new BufferedReader(
                    new InputStreamReader(new ByteArrayInputStream(bytes),
                            "UTF-8")));

            if (root != null) {
                SimpleElement element;
                String childtagname;
                Object[] elements = root.getChildElements();
                if (elements == null)
                    throw new PNXCertException("C0100145");
                Object[] children;

                for (int i = 0; i < elements.length; i++) {
                    element = (SimpleElement) elements[i];
                    childtagname = element.getTagName();
                    if (childtagname.equalsIgnoreCase("head")) {
                        SimpleElement element1, element2;
                        children = element.getChildElements();
                        element1 = (SimpleElement) children[0];
                        element2 = (SimpleElement) children[1];
                        childtagname = element1.getTagName();
                        if (childtagname.equalsIgnoreCase("errCode")) {
                            response.setErrorcode(element1.getText());
                            response.setErrormsg(element2.getText());
                        } else {
                            throw new PNXCertException("C0100146");
                        }
                    }
                }
            }
        } catch (PNXCertException e) {
            // Logs under the class TAG, while the encoding and I/O branches below use a literal
            // tag.
            MLog.e(TAG, "parserCertChangeResponse", e);
            throw e;
        } catch (UnsupportedEncodingException e) {
            MLog.e("parserWMCertResponse", "PNXCertException", e);
            throw new PNXCertException("C0100147");
        } catch (IOException e) {
            MLog.e("parserWMCertResponse", "PNXCertException", e);
            throw new PNXCertException("C0100148");
        }

        return response;
    }

    /**
     * 解析用户信息
     * 
     */
    public static UserAndorg parserUserAndorg(byte[] bytes)
            throws PNXCertException {
        // Collects the head status and every userMap child of the root as a key/value pair. The
        // pairs go into a list, so duplicate keys stay separate entries in document order.
        if (bytes == null || bytes.length == 0) {
            throw new PNXCertException("C0100133");
        }

        UserAndorg userAndorg = new UserAndorg();

        try {
            SimpleDOMParser parser = new SimpleDOMParser();
            SimpleElement root = parser.parse(new BufferedReader(
                    new InputStreamReader(new ByteArrayInputStream(bytes),
                            "UTF-8")));

            if (root != null) {
                SimpleElement element;
                String childtagname;
                Object[] elements = root.getChildElements();
                if (elements == null)
                    throw new PNXCertException("C0100145");
                Object[] children;
                // The list is created per call and handed over only after the loop, so an early
                // error return leaves the maps unset.
                ArrayList<UserMap> userMaps = new ArrayList<UserMap>();

                for (int i = 0; i < elements.length; i++) {
                    element = (SimpleElement) elements[i];
                    childtagname = element.getTagName();
                    if (childtagname.equalsIgnoreCase("head")) {
                        SimpleElement element1, element2;
                        children = element.getChildElements();
                        element1 = (SimpleElement) children[0];
                        element2 = (SimpleElement) children[1];
                        childtagname = element1.getTagName();
                        if (childtagname.equalsIgnoreCase("errCode")) {
                            userAndorg.setErrCode(element1.getText());
                            userAndorg.setMessage(element2.getText());
                            // Same exact-"0" rule as the certificate parsers: any other code
                            // returns before later userMap elements are read.
                            if (!"0".equals(userAndorg.getErrCode())) {
                                return userAndorg;
                            }
                        } else {
                            throw new PNXCertException("C0100146");
                        }

                    }
                    // A userMap element needs at least two children. The first child's text
                    // becomes the key and the second's the value, whatever their tag names:
                    // <userMap><k>city</k><v>x</v></userMap> gives key "city", value "x".
                    if (element.getTagName().equalsIgnoreCase("userMap")) {
                        SimpleElement element1, element2;
                        Object[] childcerts = element.getChildElements();
                        element1 = (SimpleElement) childcerts[0];
                        element2 = (SimpleElement) childcerts[1];
                        UserMap userMap = new UserMap();
                        userMap.setKey(element1.getText());
                        userMap.setValue(element2.getText());
                        userMaps.add(userMap);
                    }

                }

                // Reached only with a non-null root and no error return, so a root whose children
                // include no userMap still gets an empty list.
                userAndorg.setMaps(userMaps);

            }
        } catch (PNXCertException e) {
            MLog.e("parserWMCertResponse", "PNXCertException", e);
            throw e;
        } catch (UnsupportedEncodingException e) {
            MLog.e("parserWMCertResponse", "PNXCertException", e);
            throw new PNXCertException("C0100147");
        } catch (IOException e) {
            MLog.e("parserWMCertResponse", "PNXCertException", e);
            throw new PNXCertException("C0100148");
        }

        return userAndorg;
    }

    /**
     * 解析证书申请列表
     * 
     */
    public static ApplicationCodes parserEvidenceInformation(byte[] bytes)
            throws PNXCertException {
        // Builds one EvidenceInformation for each certApplyList child of the root, filled from
        // that element's subject, keytype, keylength and identifier children. A non-"0" errCode
        // does not stop the loop.
        if (bytes == null || bytes.length == 0) {
            throw new PNXCertException("C0100133");
        }

        ApplicationCodes applicationCodes = new ApplicationCodes();

        try {
            SimpleDOMParser parser = new SimpleDOMParser();
            SimpleElement root = parser.parse(new BufferedReader(
                    new InputStreamReader(new ByteArrayInputStream(bytes),
                            "UTF-8")));

            if (root != null) {
                SimpleElement element;
                String childtagname;
                Object[] elements = root.getChildElements();
                if (elements == null)
                    throw new PNXCertException("C0100145");
                Object[] children;
                List<EvidenceInformation> codes = new ArrayList<EvidenceInformation>();

                for (int i = 0; i < elements.length; i++) {
                    element = (SimpleElement) elements[i];
                    childtagname = element.getTagName();
                    if (childtagname.equalsIgnoreCase("head")) {
                        SimpleElement element1, element2;
                        children = element.getChildElements();
                        element1 = (SimpleElement) children[0];
                        element2 = (SimpleElement) children[1];
                        childtagname = element1.getTagName();
                        if (childtagname.equalsIgnoreCase("errCode")) {
                            applicationCodes.setErrCode(element1.getText());
                            applicationCodes.setMessage(element2.getText());
                        } else {
                            throw new PNXCertException("C0100146");
                        }
                    }
                    // Inner tag names use case-sensitive equals, unlike the case-insensitive outer
                    // matching, so "keytype" is read while "keyType" is skipped. Children with
                    // other names are ignored, and each certApplyList adds one entry even when
                    // none of its children match.
                    if (element.getTagName().equalsIgnoreCase("certApplyList")) {
                        Object[] childcert = element.getChildElements();
                        SimpleElement certChild;
                        EvidenceInformation evidenceInformation = new EvidenceInformation();
                        for (int j = 0; j < childcert.length; j++) {
                            certChild = (SimpleElement) childcert[j];
                            String name = certChild.getTagName();

                            if (name.equals("subject")) {
                                evidenceInformation.setSubject(certChild
                                        .getText());
                            } else if (name.equals("keytype")) {
                                evidenceInformation.setKeyType(certChild
                                        .getText());
                            } else if (name.equals("keylength")) {
                                evidenceInformation.setKeyLength(certChild
                                        .getText());
                            } else if (name.equals("identifier")) {
                                evidenceInformation.setIdentifier(certChild
                                        .getText());
                            }
                        }
                        // Entries keep the order of their certApplyList elements in the reply.
                        codes.add(evidenceInformation);
                    }
                    // setList runs on every pass of the outer loop with the same list instance, so
                    // a root whose child array is empty never reaches it.
                    applicationCodes.setList(codes);

                }
            }
        } catch (PNXCertException e) {
            MLog.e("parserWMCertResponse", "PNXCertException", e);
            throw e;
        } catch (UnsupportedEncodingException e) {
            MLog.e("parserWMCertResponse", "PNXCertException", e);
            throw new PNXCertException("C0100147");
        } catch (IOException e) {
            MLog.e("parserWMCertResponse", "PNXCertException", e);
            throw new PNXCertException("C0100148");
        }

        return applicationCodes;
    }

    /**
     * Reads only the head status and returns early on a non-"0" errCode. All other children are
     * ignored, so the result carries nothing beyond errorcode and errormsg.
     */
    public static UpdateApplyResponse updateApplyCertResponse(byte[] bytes)
            throws PNXCertException {
        if (bytes == null || bytes.length == 0) {
            throw new PNXCertException("C0100133");
        }

        UpdateApplyResponse response = new UpdateApplyResponse();

        try {
            SimpleDOMParser parser = new SimpleDOMParser();
            SimpleElement root = parser.parse(new BufferedReader(
                    new InputStreamReader(new ByteArrayInputStream(bytes),
                            "UTF-8")));

            if (root != null) {
                SimpleElement element;
                String childtagname;
                Object[] elements = root.getChildElements();
                if (elements == null)
                    throw new PNXCertException("C0100145");
                Object[] children;

                // The loop body acts only on head; any other child element passes through
                // untouched.
                for (int i = 0; i < elements.length; i++) {
                    element = (SimpleElement) elements[i];
                    childtagname = element.getTagName();
                    if (childtagname.equalsIgnoreCase("head")) {
                        SimpleElement element1, element2;
                        children = element.getChildElements();
                        element1 = (SimpleElement) children[0];
                        element2 = (SimpleElement) children[1];
                        childtagname = element1.getTagName();
                        if (childtagname.equalsIgnoreCase("errCode")) {
                            response.setErrorcode(element1.getText());
                            response.setErrormsg(element2.getText());
                            if (!"0".equals(response.getErrorcode())) {
                                return response;
                            }
                        } else {
                            throw new PNXCertException("C0100146");
                        }
                    }

                }
            }
        } catch (PNXCertException e) {
            MLog.e("parserWMCertResponse", "PNXCertException", e);
            throw e;
        } catch (UnsupportedEncodingException e) {
            MLog.e("parserWMCertResponse", "PNXCertException", e);
            throw new PNXCertException("C0100147");
        } catch (IOException e) {
            MLog.e("parserWMCertResponse", "PNXCertException", e);
            throw new PNXCertException("C0100148");
        }

        return response;

    }

}
