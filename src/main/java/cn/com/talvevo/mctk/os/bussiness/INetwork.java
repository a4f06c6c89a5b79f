/*
 * Lists the trusted certificates and opens each by name.
 */
package cn.com.talvevo.mctk.os.bussiness;

import java.io.InputStream;

/**
 * 网络所需的信任证书（assets/jitcert）
 */
public interface INetwork {

	String[] getWebCertList();

	InputStream getInputStreamByName(String certName);
}
