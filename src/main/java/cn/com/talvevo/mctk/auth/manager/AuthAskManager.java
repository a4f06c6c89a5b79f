package cn.com.talvevo.mctk.auth.manager;

/**
 * 客户端认证请求类
 * classname: AuthAskManager
 * 
 */
public class AuthAskManager extends AuthAskManager373 {
}
