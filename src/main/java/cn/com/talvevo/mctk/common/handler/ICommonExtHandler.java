/*
 * Lookups on the opened key store: every entry, one entry by alias and pin, the signing or
 * encryption public entry by alias, or one entry by alias and key type. setPrivateKeyPassWord
 * supplies the private key password.
 */
package cn.com.talvevo.mctk.common.handler;

import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.mctk.common.exception.PNXClientException;

import java.util.List;

/**
 * Key entry operations a card handler hands on to (AbstractCardHandler.extHandler).
 */
public interface ICommonExtHandler {

	List<KeyEntry> getKeyEntryList() throws Exception;

	KeyEntry getKeyEntry(String alias, String pin) throws Exception;

	void setPrivateKeyPassWord(String password) throws PNXClientException;

	KeyEntry getPublicKeyEntry(String alias) throws Exception;

	KeyEntry getPublicEncKeyEntry(String alias) throws Exception;

	KeyEntry queryKeyEntry(String alias, String keyType) throws Exception;
}
