/*
 * Holds one hardware session's settings as plain fields, filled through setters after the
 * constructor has taken the name. Three boolean switches start with fixed defaults; every other
 * setting is a String that stays null until its setter is called. No getter or setter parses,
 * trims or checks what it stores, and nothing here reads a file or opens a device: a caller builds
 * the object, sets the fields its device needs and hands it on.
 */
package cn.com.talvevo.ida.util.pki.config;

/**
 * 硬件会话配置: the settings PKIToolConfig otherwise reads from a [tag] section of pkitool.ini,
 * given in code for JCrypto.initialize(JSJY05B_LIB | JSDF_LIB, cfg). The session is cached under
 * its type and cfgName.
 */
public class HardSessionCfg {

	/**
	 * Starts as true, so this switch is on unless a caller sets it to false.
	 */
	private boolean secpReplaceECDSA = true;

	/**
	 * Also starts as true.
	 */
	private boolean supportStream = true;

	/**
	 * The only switch that starts as false; it has to be turned on explicitly.
	 */
	private boolean verifyP10Signature = false;

	/**
	 * Has no setter, so the name given to the constructor stays for the object's whole life; a
	 * different name needs a new object.
	 */
	private String cfgName;

	/**
	 * The sdf* fields and the p11* fields are independent groups by prefix; each field is null
	 * until set, and this class does not require either group to be filled or check that the
	 * values agree.
	 */
	private String sdfLibraryPath;

	private String sdfConfigFile;

	/**
	 * Kept as a String; the setter accepts any text, including null or an empty string, with no
	 * conversion.
	 */
	private String p11_slot;

	private String p11File;

	/**
	 * Stored as an ordinary String field and returned unchanged by its getter.
	 */
	private String p11Password;

	/**
	 * Held as text; this class never converts it to a number or checks its range.
	 */
	private String supportKeySize;

	/**
	 * These fields, unlike the rest, start with a capital letter, and their accessors follow the
	 * names exactly (getMasterKeyEnc, setMasterKeyEnc and so on).
	 */
	private String MasterKeyEnc;

	private String MasterKeyType;

	private String MasterKeyValue;

	/**
	 * SSF33Key, SSF33KeyGenerate and SSF33ECB form one group, read and written only through their
	 * own getters and setters.
	 */
	private String SSF33Key;

	private String SSF33KeyGenerate;

	private String SSF33ECB;

	/**
	 * The NoExport settings come in per-algorithm families: RSA has a count, a type, a value and a
	 * public and private value; ECDSA and SM2 each have a type, a public and private value and an
	 * Enc public and private pair; DSA has only a type and a public and private value. The count,
	 * like every other value here, is kept as text.
	 */
	private String NoExportRSAKeyCount;

	private String NoExportRSAKeyType;

	private String NoExportRSAKeyValue;

	private String NoExportRSAPubKeyValue;

	private String NoExportRSAPriKeyValue;

	private String NoExportECDSAKeyType;

	private String NoExportECDSAPubKeyValue;

	private String NoExportECDSAPriKeyValue;

	private String NoExportECDSAEncPubKeyValue;

	private String NoExportECDSAEncPriKeyValue;

	private String NoExportSM2KeyType;

	private String NoExportSM2PubKeyValue;

	private String NoExportSM2PriKeyValue;

	private String NoExportSM2EncPubKeyValue;

	private String NoExportSM2EncPriKeyValue;

	private String NoExportDSAKeyType;

	private String NoExportDSAPubKeyValue;

	private String NoExportDSAPriKeyValue;

	/**
	 * These four p11 fields sit apart from p11_slot and p11File above; each is set on its own, and
	 * nothing ties the slot, the slot list index and the library together.
	 */
	private String p11ProviderName;

	private String p11Library;

	private String p11Description;

	private String p11SlotListIndex;

	/**
	 * Only the name is taken here; the switches keep true, true and false, and every String field
	 * stays null until set.
	 */
	public HardSessionCfg(String cfgName) {
		this.cfgName = cfgName;
	}

	public boolean isSecpReplaceECDSA() {
		return secpReplaceECDSA;
	}

	public void setSecpReplaceECDSA(boolean secpReplaceECDSA) {
		this.secpReplaceECDSA = secpReplaceECDSA;
	}

	public boolean isSupportStream() {
		return supportStream;
	}

	public void setSupportStream(boolean supportStream) {
		this.supportStream = supportStream;
	}

	public boolean isVerifyP10Signature() {
		return verifyP10Signature;
	}

	public void setVerifyP10Signature(boolean verifyP10Signature) {
		this.verifyP10Signature = verifyP10Signature;
	}

	/**
	 * Returns the name given to the constructor; there is no matching setter.
	 */
	public String getCfgName() {
		return cfgName;
	}

	public String getSdfLibraryPath() {
		return sdfLibraryPath;
	}

	public void setSdfLibraryPath(String sdfLibraryPath) {
		this.sdfLibraryPath = sdfLibraryPath;
	}

	public String getSdfConfigFile() {
		return sdfConfigFile;
	}

	public void setSdfConfigFile(String sdfConfigFile) {
		this.sdfConfigFile = sdfConfigFile;
	}

	public String getP11_slot() {
		return p11_slot;
	}

	public void setP11_slot(String p11_slot) {
		this.p11_slot = p11_slot;
	}

	public String getP11File() {
		return p11File;
	}

	public void setP11File(String p11File) {
		this.p11File = p11File;
	}

	public String getP11Password() {
		return p11Password;
	}

	public void setP11Password(String p11Password) {
		this.p11Password = p11Password;
	}

	public String getSupportKeySize() {
		return supportKeySize;
	}

	public void setSupportKeySize(String supportKeySize) {
		this.supportKeySize = supportKeySize;
	}

	public String getMasterKeyEnc() {
		return MasterKeyEnc;
	}

	public void setMasterKeyEnc(String MasterKeyEnc) {
		this.MasterKeyEnc = MasterKeyEnc;
	}

	public String getMasterKeyType() {
		return MasterKeyType;
	}

	public void setMasterKeyType(String MasterKeyType) {
		this.MasterKeyType = MasterKeyType;
	}

	public String getMasterKeyValue() {
		return MasterKeyValue;
	}

	public void setMasterKeyValue(String MasterKeyValue) {
		this.MasterKeyValue = MasterKeyValue;
	}

	public String getSSF33Key() {
		return SSF33Key;
	}

	public void setSSF33Key(String SSF33Key) {
		this.SSF33Key = SSF33Key;
	}

	public String getSSF33KeyGenerate() {
		return SSF33KeyGenerate;
	}

	public void setSSF33KeyGenerate(String SSF33KeyGenerate) {
		this.SSF33KeyGenerate = SSF33KeyGenerate;
	}

	public String getSSF33ECB() {
		return SSF33ECB;
	}

	public void setSSF33ECB(String SSF33ECB) {
		this.SSF33ECB = SSF33ECB;
	}

	public String getNoExportRSAKeyCount() {
		return NoExportRSAKeyCount;
	}

	public void setNoExportRSAKeyCount(String NoExportRSAKeyCount) {
		this.NoExportRSAKeyCount = NoExportRSAKeyCount;
	}

	public String getNoExportRSAKeyType() {
		return NoExportRSAKeyType;
	}

	public void setNoExportRSAKeyType(String NoExportRSAKeyType) {
		this.NoExportRSAKeyType = NoExportRSAKeyType;
	}

	public String getNoExportRSAKeyValue() {
		return NoExportRSAKeyValue;
	}

	public void setNoExportRSAKeyValue(String NoExportRSAKeyValue) {
		this.NoExportRSAKeyValue = NoExportRSAKeyValue;
	}

	public String getNoExportRSAPubKeyValue() {
		return NoExportRSAPubKeyValue;
	}

	public void setNoExportRSAPubKeyValue(String NoExportRSAPubKeyValue) {
		this.NoExportRSAPubKeyValue = NoExportRSAPubKeyValue;
	}

	public String getNoExportRSAPriKeyValue() {
		return NoExportRSAPriKeyValue;
	}

	public void setNoExportRSAPriKeyValue(String NoExportRSAPriKeyValue) {
		this.NoExportRSAPriKeyValue = NoExportRSAPriKeyValue;
	}

	public String getNoExportECDSAKeyType() {
		return NoExportECDSAKeyType;
	}

	public void setNoExportECDSAKeyType(String NoExportECDSAKeyType) {
		this.NoExportECDSAKeyType = NoExportECDSAKeyType;
	}

	public String getNoExportECDSAPubKeyValue() {
		return NoExportECDSAPubKeyValue;
	}

	public void setNoExportECDSAPubKeyValue(String NoExportECDSAPubKeyValue) {
		this.NoExportECDSAPubKeyValue = NoExportECDSAPubKeyValue;
	}

	public String getNoExportECDSAPriKeyValue() {
		return NoExportECDSAPriKeyValue;
	}

	public void setNoExportECDSAPriKeyValue(String NoExportECDSAPriKeyValue) {
		this.NoExportECDSAPriKeyValue = NoExportECDSAPriKeyValue;
	}

	public String getNoExportECDSAEncPubKeyValue() {
		return NoExportECDSAEncPubKeyValue;
	}

	public void setNoExportECDSAEncPubKeyValue(String NoExportECDSAEncPubKeyValue) {
		this.NoExportECDSAEncPubKeyValue = NoExportECDSAEncPubKeyValue;
	}

	public String getNoExportECDSAEncPriKeyValue() {
		return NoExportECDSAEncPriKeyValue;
	}

	public void setNoExportECDSAEncPriKeyValue(String NoExportECDSAEncPriKeyValue) {
		this.NoExportECDSAEncPriKeyValue = NoExportECDSAEncPriKeyValue;
	}

	public String getNoExportSM2KeyType() {
		return NoExportSM2KeyType;
	}

	public void setNoExportSM2KeyType(String NoExportSM2KeyType) {
		this.NoExportSM2KeyType = NoExportSM2KeyType;
	}

	public String getNoExportSM2PubKeyValue() {
		return NoExportSM2PubKeyValue;
	}

	public void setNoExportSM2PubKeyValue(String NoExportSM2PubKeyValue) {
		this.NoExportSM2PubKeyValue = NoExportSM2PubKeyValue;
	}

	public String getNoExportSM2PriKeyValue() {
		return NoExportSM2PriKeyValue;
	}

	public void setNoExportSM2PriKeyValue(String NoExportSM2PriKeyValue) {
		this.NoExportSM2PriKeyValue = NoExportSM2PriKeyValue;
	}

	public String getNoExportSM2EncPubKeyValue() {
		return NoExportSM2EncPubKeyValue;
	}

	public void setNoExportSM2EncPubKeyValue(String NoExportSM2EncPubKeyValue) {
		this.NoExportSM2EncPubKeyValue = NoExportSM2EncPubKeyValue;
	}

	public String getNoExportSM2EncPriKeyValue() {
		return NoExportSM2EncPriKeyValue;
	}

	public void setNoExportSM2EncPriKeyValue(String NoExportSM2EncPriKeyValue) {
		this.NoExportSM2EncPriKeyValue = NoExportSM2EncPriKeyValue;
	}

	public String getNoExportDSAKeyType() {
		return NoExportDSAKeyType;
	}

	public void setNoExportDSAKeyType(String NoExportDSAKeyType) {
		this.NoExportDSAKeyType = NoExportDSAKeyType;
	}

	public String getNoExportDSAPubKeyValue() {
		return NoExportDSAPubKeyValue;
	}

	public void setNoExportDSAPubKeyValue(String NoExportDSAPubKeyValue) {
		this.NoExportDSAPubKeyValue = NoExportDSAPubKeyValue;
	}

	public String getNoExportDSAPriKeyValue() {
		return NoExportDSAPriKeyValue;
	}

	public void setNoExportDSAPriKeyValue(String NoExportDSAPriKeyValue) {
		this.NoExportDSAPriKeyValue = NoExportDSAPriKeyValue;
	}

	public String getP11ProviderName() {
		return p11ProviderName;
	}

	public void setP11ProviderName(String p11ProviderName) {
		this.p11ProviderName = p11ProviderName;
	}

	public String getP11Library() {
		return p11Library;
	}

	public void setP11Library(String p11Library) {
		this.p11Library = p11Library;
	}

	public String getP11Description() {
		return p11Description;
	}

	public void setP11Description(String p11Description) {
		this.p11Description = p11Description;
	}

	public String getP11SlotListIndex() {
		return p11SlotListIndex;
	}

	public void setP11SlotListIndex(String p11SlotListIndex) {
		this.p11SlotListIndex = p11SlotListIndex;
	}
}
