/*
 * Performs the challenge step of login. askGWServer sends an empty request to the gateway's
 * clientAsk path, parses the XML reply into an AskInfo and returns the challenge string found
 * inside it. getAskInfo walks the top-level elements, copies the version, gateway name and result
 * code, and hands each child of authplugins to setPlugin. setPlugin keeps only plugins whose
 * authmode is 2, Base64-decodes their pluginconfig text into a second XML document, and
 * setOriginal pulls the original value out of its settings block. fetchOriginal requires that
 * value, so a reply without it fails even when the result code is 0.
 */
package cn.com.talvevo.mctk.auth.manager.modelnet;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.mctk.auth.exception.PNXAuthClientException;
import cn.com.talvevo.mctk.auth.pojo.AskInfo;
import cn.com.talvevo.mctk.auth.pojo.CertPlugin;
import cn.com.talvevo.mctk.common.pojo.SimpleElement;
import cn.com.talvevo.mctk.auth.utils.SSLModel;
import cn.com.talvevo.mctk.common.util.parse.SimpleDOMParser;
import cn.com.talvevo.mctk.common.util.CommonUtil;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.net.executor.NetExecutors;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** 数据请求 业务类 */
public class ClientAskRequestModel extends AuthAskRequestAdditiveModel {

    private static final String TAG = "ClientAskRequestModel";

    public ClientAskRequestModel() {
    }

    /**
     * 向网关发起质询请求
     *
     * @param ip 网关ip
     * @param port 网关端口号
     * @return 质询因子
     */
    public String askGWServer(String ip, String port) throws PNXAuthClientException {
        long start = System.currentTimeMillis();
        // File.separator supplies the leading separator, which is "/" on Android, giving the path
        // /clientAsk.
        String path = File.separator + "clientAsk";
        // Integer.parseInt throws NumberFormatException for an empty or non-numeric port, before
        // any request is made.
        ConnectParam connectParam = new ConnectParam(ip, Integer.parseInt(port), path, SSLModel.getMODEL());
        Map<String, String> header = new HashMap<>();
        connectParam.setHeaderParams(header);
        header.put("Service-Type", "clientAskService");
        connectParam.setAbort(false);
        MLog.i(TAG, "ClientAskRequestModel request :空参");
        byte[] responseBytes;
        try {
            responseBytes = NetExecutors.getHttpExecutor().execute(connectParam);
        } catch (NetException e) {
            // Network failures keep their cause but share code C0200501 with every other failure
            // in this method.
            throw new PNXAuthClientException("C0200501",e);
        }
        MLog.i(TAG, "ClientAskRequestModel response :" + new String(responseBytes, StandardCharsets.UTF_8));
        AskInfo askInfo;
        try {
            askInfo = getAskInfo(responseBytes);
        } catch (Exception e) {
            throw new PNXAuthClientException("C0200501", e);
        }
        // getAskInfo returns null when the parser yields no root element.
        if(askInfo == null){
            throw new PNXAuthClientException("C0200501");
        }
        // Any errorcode other than the string "0", null included, fails here and carries the
        // server's code and message into the exception.
        if(!"0".equals(askInfo.getErrorcode())){
            throw new PNXAuthClientException("C0200501", askInfo.getErrorcode(), askInfo.getErrormsg());
        }
        long end = System.currentTimeMillis();
        MLog.i("askGWServer", "END Time:" + (end - start));
        return fetchOriginal(askInfo);
    }

    /**
     * certPlugin is null when no plugin with authmode 2 appeared; that case and an empty original
     * both end in C0200501.
     */
    private String fetchOriginal(AskInfo askInfo) throws PNXAuthClientException {
        CertPlugin certPlugin = askInfo.getCertplugin();
        String original = null;
        if (certPlugin != null) {
            original = certPlugin.getOriginal();
        }
        if(CommonUtil.isEmpty(original)){
            throw new PNXAuthClientException("C0200501");
        }
        return original;
    }

    /**
     * Tags are matched case-insensitively in document order, and unknown tags are ignored; when a
     * tag repeats, the later element overwrites the earlier value, so the last authmode-2 plugin
     * wins.
     */
    public AskInfo getAskInfo(byte[]content) throws Exception {
        SimpleDOMParser parser = new SimpleDOMParser();
        ByteArrayInputStream in;
        InputStreamReader isr;
        SimpleElement config;
        Object[] children;

        in = new ByteArrayInputStream(content);
        isr = new InputStreamReader(in, StandardCharsets.UTF_8);
        config = parser.parse(new BufferedReader(isr));
        if (config != null) {
            AskInfo askInfo = new AskInfo();
            children = config.getChildElements();
            // A root with no children throws, and askGWServer wraps that as C0200501.
            if (children == null) {
                throw new Exception("xml content is null");
            }
            for (int i = 0; i < children.length; ++i) {
                SimpleElement el = (SimpleElement) children[i];
                if (el.getTagName().equalsIgnoreCase("version")) {
                    String version = el.getText();
                    askInfo.setVersion(version);
                }

                if (el.getTagName().equalsIgnoreCase("gateway_name")) {
                    String gateway_name = el.getText();
                    askInfo.setGateway_name(gateway_name);
                }
                if (el.getTagName().equalsIgnoreCase("result")) {
                    String errorcode = el.getAttribute("errorcode");
                    askInfo.setErrorcode(errorcode);
                    // Only a failing result reads a message, taken from the text of its first
                    // child element; a success code leaves errormsg unset.
                    if(!"0".equals(errorcode) && el.getChildElements().length>0){
                        String errormsg = ((SimpleElement)el.getChildElements()[0]).getText();
                        askInfo.setErrormsg(errormsg);
                    }
                }
                if (el.getTagName().equalsIgnoreCase("authplugins")) {
                    Object[] item = el.getChildElements();
                    for (int j = 0; j < item.length; ++j) {
                        SimpleElement el2 = (SimpleElement) item[j];
                        this.setPlugin(el2, askInfo);
                    }
                }
            }
            return askInfo;
        }
        return null;
    }

    private void setPlugin(SimpleElement el, AskInfo askInfo) throws IOException {
        if (el.getTagName().equalsIgnoreCase("plugin")) {
            String authMode = el.getAttribute("authmode");
            // Plugins with any other authmode are skipped without error.
            if ("2".equals(authMode)) {
                CertPlugin certPlugin = new CertPlugin();
                certPlugin.setAuthmode(el.getAttribute("authmode"));
                certPlugin.setTypeid(el.getAttribute("typeid"));
                Object[] item = el.getChildElements();
                if(!CommonUtil.isEmpty(item)){
                    for (int k = 0; k < item.length; ++k) {
                        SimpleElement el3 = (SimpleElement) item[k];
                        if (el3.getTagName().equalsIgnoreCase("pluginconfig")) {
                            String plugconfig = el3.getText();
                            // The pluginconfig text is itself a Base64-encoded XML document,
                            // decoded and parsed as UTF-8; if several pluginconfig elements exist,
                            // each is parsed and a later one can overwrite original.
                            byte[] base64config = Base64.decode(plugconfig);
                            SimpleDOMParser parser = new SimpleDOMParser();
                            SimpleElement element = parser.parse(new BufferedReader(new InputStreamReader(new ByteArrayInputStream(base64config), "UTF-8")));
                            // A config that parses to null passes null on, which setOriginal
                            // treats as empty.
                            setOriginal(element == null ? null : element.getChildElements(),certPlugin);
                        }
                    }
                }
                askInfo.setCertplugin(certPlugin);
            }
        }
    }
    /**
     * Scans every settings element among the config root's children and copies the val attribute
     * of each original child, the last one winning; for example, <settings><original
     * val="abc"/></settings> sets original to abc. Empty child lists are skipped at both levels.
     */
    private static void setOriginal(Object[] plugin, CertPlugin certPlugin){
        if(CommonUtil.isEmpty(plugin)){
            return;
        }
        for(int i=0;i<plugin.length;i++){
            SimpleElement el = (SimpleElement) plugin[i];
            if (el.getTagName().equalsIgnoreCase("settings")) {
                Object[] item = el.getChildElements();
                if(CommonUtil.isEmpty(item)){
                    continue;
                }
                for(int j=0;j<item.length;j++){
                    SimpleElement childEl = (SimpleElement) item[j];
                    if (childEl.getTagName().equalsIgnoreCase("original")) {
                        certPlugin.setOriginal(childEl.getAttribute("val"));
                    }
                }
            }
        }
    }

}
