package cn.com.talvevo.mctk.common.handler;

/**
 * Kind of key store a handler works on: HADR the hardware card (SDKEY), SOFT the app's files
 * (STORAGEAREA).
 */
public enum HandlerTypeEnum {
	HADR, SOFT
}
