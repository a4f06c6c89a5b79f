/*
 * String key names for stored settings. They are grouped into general certificate and co-working
 * configuration, followed by portal authentication configuration.
 */
package cn.com.talvevo.mctk;

/**
 * Every value is the literal key text, so renaming one would change which stored entry it refers
 * to.
 */
public class MCTKSPConstant {
    /**
     * 通用配置
     */
    // 证件类型
    public static final String SP_CERT_SERVER_TYPE = "certServerType";
    // 证件ip
    public static final String SP_MCS_IP = "mcsIp";
    // 协同ip
    public static final String SP_CO_IP = "coIp";
    // 证件端口
    public static final String SP_MCS_PORT = "mcsPort";
    // 协同端口
    public static final String SP_CO_PORT = "coPort";
    // 证件密码
    public static final String SP_SAFE_MODE_PIN_PWD = "pinPwd";
    // 协同用户信息json
    public static final String SP_CO_USER_INFO = "coUserInfo";
    // 应用证书路径
    public static final String SP_APP_CERT_PATH = "appCertPath";
    // 唯一身份ID
    public static final String SP_USER_IDENTIFY = "userIdentify";
    // userPhone
    public static final String SP_USER_PHONE = "userPhone";
    // 是否绑定
    public static final String SP_BIND = "bind";
    // 密钥类型
    public static final String SP_KEY_TYPE = "keyType";

    /**
     *Portal配置
     */
    // 认证ip
    public static final String SP_AUTH_IP = "authIp";
    // 认证token
    public static final String SP_AUTH_TOKEN = "authToken";
    // 认证端口
    public static final String SP_AUTH_PORT = "authPort";

}
