/*
 * Base class for card handlers that choose a PKI session by handler type and forward key lookups
 * to an ICommonExtHandler. Construction runs the subclass init() and then registers the handler
 * with the given PNXClientContext. That context's reset() later calls finalizes() on the handler.
 * finalizes() logs the type, drops the ext handler and runs the subclass destory().
 */
package cn.com.talvevo.mctk.common.handler;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.init.PNXClientContext;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.os.context.PnxContext;

import java.util.List;

public abstract class AbstractCardHandler implements IBaseHandler {

	protected Enum handlerType = null;

	protected PnxContext mContext;

	protected String bind;

	protected  ICommonExtHandler extHandler;

	public AbstractCardHandler(PNXClientContext pnxClientContext) {
		// init() runs while the subclass is still being constructed, before its field
		// initializers, so it can rely only on state it sets itself.
		init();
		pnxClientContext.add(this);
	}

	public Session getSession() throws PKIException {
		Session session = null;
		// Any type other than HADR, including null, takes the software branch, which initializes
		// the JSOFT_LIB provider on every call before opening the session.
		if (handlerType == HandlerTypeEnum.HADR) {
			JCrypto jcrypto= JCrypto.getInstance();
			session = jcrypto.openSession("JHARD_ANDROID");
		} else{
			JCrypto jcrypto= JCrypto.getInstance();
			jcrypto.initialize("JSOFT_LIB", null);
			session =jcrypto.openSession("JSOFT_LIB");
		}
		
		return session;
	}

	public void setHandlerType(Enum<HandlerTypeEnum> handlerType) {
		this.handlerType = handlerType;
	}

	public Enum<HandlerTypeEnum> getHandlerType() {
		return handlerType;
	}


	public void setContext(PnxContext mContext) {
		this.mContext = mContext;
	}

	public PnxContext getContext() {
		return mContext;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public String getBind() {
		return bind;
	}

	@Override
	public void finalizes() {
		MLog.i("finalizes", String.format("handlerType:%s,finalizes",
				handlerType.name()));
		// After this, the key methods below throw NullPointerException until extHandler is set
		// again.
		this.extHandler =null;
		this.destory();
	}

	public List<KeyEntry> getKeyEntryList() throws Exception {
		// These key methods pass their arguments unchanged to extHandler, so a subclass must have
		// set it first.
		return extHandler.getKeyEntryList();
	}
	
	public KeyEntry getKeyEntry(String alias, String pin) throws Exception {
		return extHandler.getKeyEntry(alias,pin);
	}
	
	public void setPrivateKeyPassWord(String password) throws PNXClientException {
		extHandler.setPrivateKeyPassWord(password);
	}
	
	public KeyEntry getPublicKeyEntry(String alias) throws Exception {
		return extHandler.getPublicKeyEntry(alias);
	}

	public KeyEntry getPublicEncKeyEntry(String alias) throws Exception {
		return extHandler.getPublicEncKeyEntry(alias);
	}

	public KeyEntry queryKeyEntry(String alias, String keyType) throws Exception {
		return extHandler.queryKeyEntry(alias, keyType);

	}

	public abstract void init();

	public abstract void destory();
}
