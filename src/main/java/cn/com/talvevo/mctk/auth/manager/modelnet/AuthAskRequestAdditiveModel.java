/*
 * Holds extra body and header entries for outgoing requests; removeAllRequestExtend empties both
 * maps in place so the same instance can be reused.
 */
package cn.com.talvevo.mctk.auth.manager.modelnet;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供认证请求需要使用的额外参数
 */
public class AuthAskRequestAdditiveModel {
    /**
     * 请求消息体
     */
    public Map<String, String> requestExtendBody = new HashMap<>();
    /**
     * 请求消息头
     */
    public Map<String, String> requestExtendHeader = new HashMap<>();

    public void removeAllRequestExtend() {
        requestExtendBody.clear();
        requestExtendHeader.clear();
    }
}
