package cn.com.talvevo.mctk.auth.support;

/**
 * 常规认证相关接口。
 */
public class AuthAskSupport extends AuthAskSupport373 {

}
