/*
 * Keeps extra request header and body fields per key in one eagerly created shared instance. Each
 * setNetRequestAdditiveManager call copies both maps into a new model stored under the key,
 * replacing any earlier entry for it. The map field stays null until the first such call.
 */
package cn.com.talvevo.mctk.cert.manager;

import cn.com.talvevo.mctk.cert.manager.modelnet.CertRequestAdditiveModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description: 单例模式，设置网络请求附加字段
 * 调用 setNetRequestAdditiveManager(url,requestHeader,requestBody)，
 * requestHeader和requestBody为按url附加的请求头与请求体字段。
 */

public class CertNetRequestAdditiveManager {
    public Map<String, CertRequestAdditiveModel> netRequestAdditiveMap;

    // 单例
    private static final CertNetRequestAdditiveManager singleton = new CertNetRequestAdditiveManager();

    private CertNetRequestAdditiveManager() {

    }

    public static CertNetRequestAdditiveManager getInstance() {
        return singleton;
    }

    public void setNetRequestAdditiveManager(String key, Map<String, String> requestHeader,
            Map<String, String> requestBody) {
        // Only the lazy creation is locked, so concurrent first calls share one map; the puts rely
        // on the concurrent map itself.
        synchronized (this) {
            if (netRequestAdditiveMap == null) {
                // 线程安全的Map
                netRequestAdditiveMap = new ConcurrentHashMap<String, CertRequestAdditiveModel>();
            }
        }
        CertRequestAdditiveModel model = new CertRequestAdditiveModel();
        model.requestExtendBody.putAll(requestBody);
        model.requestExtendHeader.putAll(requestHeader);
        netRequestAdditiveMap.put(key, model);
    }

}
