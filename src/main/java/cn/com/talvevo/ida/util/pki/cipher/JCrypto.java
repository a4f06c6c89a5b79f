/*
 * Keeps one process-wide registry of cryptographic Session backends, keyed by a type string joined
 * to a configuration name; for example JSOFT_LIB with the default name PKITOOL gives the key
 * JSOFT_LIBPKITOOL. initialize builds and registers a backend once per key, choosing a software,
 * post-quantum, hardware, SDF, Android card or cloud implementation from the type and the loaded
 * PKIToolConfig, and registers the BouncyCastle provider where those paths need it. openSession
 * hands out the registered instance, shared by every caller, and finalize removes it and releases
 * hardware resources. Calls must go initialize, openSession, finalize, using the same type and
 * configuration name each time.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.exception.PKI23ExceptionMessage;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.cipher.lib.JCaviumLib;
import cn.com.talvevo.ida.util.pki.cipher.lib.JHARDLib;
import cn.com.talvevo.ida.util.pki.cipher.lib.JPQCSession;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSDFLib;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftJNILib;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;
import cn.com.talvevo.ida.util.pki.config.CloudSessionCfg;
import cn.com.talvevo.ida.util.pki.config.HardSessionCfg;

import java.lang.reflect.Method;
import java.security.Security;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class JCrypto {

	/**
	 * Type values accepted by initialize, openSession and finalize; each forms the prefix of a
	 * registry key.
	 */
	public static final String JSOFT_LIB = "JSOFT_LIB";
	public static final String JPQC_LIB = "JPQC_LIB";
	public static final String JSJY05B_LIB = "JSJY05B_LIB";
	public static final String JSDF_LIB = "JSDF_LIB";
	
	public static final String JCLOUD_LIB="JCLOUD_LIB";
	

	public static final String JHARD_ANDROID = "JHARD_ANDROID";

	public static final int CKC_ID_SOFTCRY = 1;
	public static final int CKC_ID_SJY05PC = 2;
	public static final int CKC_ID_SJY03Card = 3;

	public static final int CKC_ID_TIMECOS = 4;
	public static final int CKC_ID_30 = 5;
	public static final int CKC_ID_56 = 6;
	public static final int CKC_ID_MIKEY = 7;
	public static final int CKC_ID_EKEY = 8;

	/**
	 * Registry of live backends; a ConcurrentHashMap so openSession and finalize, which are not
	 * synchronized, can read and remove while initialize adds.
	 */
	private ConcurrentHashMap<String, Session> htable = null;

	private static JCrypto jCrypto = null;

	private JCrypto() {
		htable = new ConcurrentHashMap<String, Session>();
	}

	/**
	 * Creates the single instance lazily; synchronized so concurrent first calls cannot build two
	 * registries.
	 */
	public static synchronized JCrypto getInstance() {
		if (jCrypto == null) {
			return (jCrypto = new JCrypto());
		} else {
			return jCrypto;
		}
	}

	/**
	 * Registers the default software backend if it is not there yet, then returns that shared
	 * session.
	 */
	public static Session getSoftSession() throws PKIException {
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		return JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
	}

	public synchronized boolean initialize(String type, Object param)
			throws PKIException {
		try {
			String optName;
			String htKey;

			// A null or String param names an option set loaded by PKIToolConfig.LoadOpt; null
			// means PKITOOL.
			if (param == null || param instanceof String) {
				if (param == null) {
					optName = "PKITOOL";
				} else {
					optName = (String) param;
				}

				htKey = type + optName;

				// Returning early keeps the first instance for this key, even if a later call
				// would load a different configuration.
				if (htable.containsKey(htKey)) {
					return true;
				}

				PKIToolConfig toolcfg = new PKIToolConfig();
				toolcfg.LoadOpt(optName);

				if (type.equals(JCrypto.JSOFT_LIB)) {

					String vmVendor = System.getProperty("java.vm.vendor");
					String vmVersion = System.getProperty("java.vm.version");

					// BouncyCastle is appended to the provider list on IBM VMs or when the VM
					// version lacks "1.4", and inserted at position 2 otherwise; either way it is
					// added only if not already present.
					if ((-1 != vmVendor.toUpperCase().indexOf("IBM"))
							|| (-1 == vmVersion.indexOf("1.4"))) {
						if ((Security.getProvider("BC")) == null) {
							Security.addProvider(new BouncyCastleProvider());
						}

						// Removing this alias entry means KeyFactory lookups under that OID string
						// are no longer resolved by BC through the alias.
						Security.getProvider("BC").remove(
								"Alg.Alias.KeyFactory.1.2.840.10045.2.1");

					} else {
						if (Security.getProvider("BC") == null) {
							Security.insertProviderAt(
									new BouncyCastleProvider(), 2);
						}
						Security.getProvider("BC").remove(
								"Alg.Alias.KeyFactory.1.2.840.10045.2.1");
					}

					
					// The configuration flag picks the JNI-backed or the pure-Java software
					// implementation; both receive the loaded configuration.
					if(toolcfg.getIsSoftUseJni()){
						JSoftJNILib softjni = new JSoftJNILib();
						softjni.setCfgTag(toolcfg);
						htable.put(htKey, softjni);
					}else{
						JSoftLib softlib = new JSoftLib();
						softlib.setCfgTag(toolcfg);
						htable.put(htKey, softlib);
					}
					
				} else if (type.equals(JCrypto.JPQC_LIB)) {

					if ((Security.getProvider("BC")) == null) {
						Security.addProvider(new BouncyCastleProvider());
					}
					JPQCSession lib = new JPQCSession();
					lib.setCfgTag(toolcfg);
					htable.put(htKey, lib);

				}

				else if (type.equals(JCrypto.JSJY05B_LIB)) {

					// This type has three backends: SDF when the configured hardware use is "SDF",
					// the Cavium library when the JNI setting is "JNI8", and JHARDLib otherwise. A
					// null JNI setting throws NullPointerException here, which the outer catch
					// wraps.
					if ("SDF".equals(toolcfg.getHardUse())) {
						JSDFLib sdf = new JSDFLib(htKey, toolcfg
								.getSdfLibraryPath(), toolcfg.getSdfConfigFile());
						sdf.setCfgTag(toolcfg);
						htable.put(htKey, sdf);
					} else if (toolcfg.getJniUse().equals("JNI8")) {

						String vmVendor = System.getProperty("java.vm.vendor");
						String vmVersion = System.getProperty("java.vm.version");
						// There is no presence check here; Security.insertProviderAt returns -1
						// and changes nothing when BC is already installed.
						if ((vmVendor.toUpperCase().indexOf("IBM") == -1)
								&& (vmVersion.indexOf("1.5") == -1)) {
							Security.insertProviderAt(
									new BouncyCastleProvider(), 2);
						} else {
							Security.addProvider(new BouncyCastleProvider());
						}

						htable.put(htKey, new JCaviumLib());
					} else {
						JHARDLib hardlib = new JHARDLib();
						hardlib.setCfgTag(toolcfg);
						// JHARDLib is initialized before it is stored, so a backend whose
						// initialization throws never enters the registry.
						hardlib.Initialize(optName);
						htable.put(htKey, hardlib);
					}
				}
				else if (type.equals(JCrypto.JHARD_ANDROID)) {

					Object lib = null;
					// The Android card library is loaded by name, so this type works only where
					// that class is on the classpath; ClassNotFoundException ends up wrapped in a
					// PKIException.
					lib = Class.forName(
							"cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib")
							.newInstance();

					// An object that is not a Session is dropped without error, so initialize
					// still returns true but openSession for this key will throw.
					if (lib instanceof Session) {
						Method Initialize = null;
						Initialize = lib.getClass().getMethod("Initialize",
								new Class[] { String.class });
						Initialize.invoke(lib, new Object[] { optName });
						htable.put(htKey, (Session) lib);
					}
					lib = null;
				}

				else if (type.equals(JCrypto.JCLOUD_LIB)) {
					if ((Security.getProvider("BC")) == null) {
						Security.addProvider(new BouncyCastleProvider());
					}
					
					String cloudMechineType=toolcfg.getCloudMechineType();
					Object cloudLib = null;
					// The library class name comes from the configured machine type, or, when none
					// is set, from a non-empty param, the same string that named the option set: a
					// param of "Foo" loads JSoftCloudFooLib, and a null or empty param falls back
					// to JSoftCloudLib.
					if(cloudMechineType==null){
						if(param instanceof String && param!=null && !param.equals(""))
							cloudLib = Class.forName(
								"cn.com.talvevo.ida.util.pki.cipher.lib.JSoftCloud"+param+"Lib")
								.newInstance();
						else
							cloudLib = Class.forName(
									"cn.com.talvevo.ida.util.pki.cipher.lib.JSoftCloudLib")
									.newInstance();
					}else{
						cloudLib = Class.forName(
								"cn.com.talvevo.ida.util.pki.cipher.lib.JSoftCloud"+cloudMechineType+"Lib")
								.newInstance();
					}
					

					if (cloudLib instanceof Session) {
						((Session) cloudLib).setCfgTag(toolcfg);
						htable.put(htKey, (Session) cloudLib);
					}

				}

				else {
					// Any other type is rejected; the outer catch wraps this exception, so callers
					// see PK23E8100 with this one as the cause.
					throw new PKIException(PKI23ExceptionMessage.PK23E8100, type
							+ " unsupport initialize with String!");
				}

				toolcfg = null;
			} else if (param instanceof HardSessionCfg) {

				// A HardSessionCfg supplies the key suffix through its configuration name and is
				// loaded directly instead of by name; only the hardware and SDF types accept it.
				HardSessionCfg loadingCfg = (HardSessionCfg) param;
				htKey = type + loadingCfg.getCfgName();

				if (htable.containsKey(htKey)) {
					return true;
				}

				PKIToolConfig toolcfg = new PKIToolConfig();
				toolcfg.LoadOpt(loadingCfg);

				if (type.equals(JCrypto.JSJY05B_LIB)) {
					JHARDLib hardlib = new JHARDLib();
					hardlib.setCfgTag(toolcfg);
					hardlib.Initialize(loadingCfg.getCfgName());
					htable.put(htKey, hardlib);
				} else if (type.equals(JCrypto.JSDF_LIB)) {
					JSDFLib sdf = new JSDFLib(htKey, loadingCfg
							.getSdfLibraryPath(), loadingCfg.getSdfConfigFile());
					sdf.setCfgTag(toolcfg);
					htable.put(htKey, sdf);
				} else {
					throw new PKIException(PKI23ExceptionMessage.PK23E8100, type
							+ " unsupport initialize with HardSessionCfg!");
				}
				loadingCfg = null;
				toolcfg = null;
			}

			else if (param instanceof CloudSessionCfg) {
				CloudSessionCfg cloudSessionCfg = (CloudSessionCfg) param;
				htKey = type + cloudSessionCfg.getCfgName();

				if (htable.containsKey(htKey)) {
					return true;
				}
				if (type.equals(JCrypto.JCLOUD_LIB)) {
				    if ((Security.getProvider("BC")) == null) {
				        Security.addProvider(new BouncyCastleProvider());
			        }
					Object cloudLib = null;

					// The cloud class is chosen from the type carried in the configuration, and
					// the option set loaded by name receives that configuration's pool settings
					// before registration.
					cloudLib = Class.forName(
							"cn.com.talvevo.ida.util.pki.cipher.lib.JSoftCloud"
									+ cloudSessionCfg.getType().getName() + "Lib")
							.newInstance();

					if (cloudLib instanceof Session) {
						PKIToolConfig toolcfg = new PKIToolConfig();
						toolcfg.LoadOpt(cloudSessionCfg.getCfgName());
						toolcfg.setPoolConfig(cloudSessionCfg.getCfg());
						((Session) cloudLib).setCfgTag(toolcfg);
						htable.put(htKey, (Session) cloudLib);
						toolcfg=null;
					}
				} else {
					throw new PKIException(PKI23ExceptionMessage.PK23E8100, type
							+ " unsupport initialize with CloudSessionCfg!");
				}
				cloudSessionCfg = null;
			}

			else {
				throw new PKIException(PKI23ExceptionMessage.PK23E8100,
						"unsupport param type!");
			}

			return true;
		} catch (Exception ex) {
			throw new PKIException(PKI23ExceptionMessage.PK23E8100, type, ex);
		}
	}
	
	/**
	 * The key is always JSDF_LIB plus the configuration name, whatever type is passed, so the
	 * session is found later with openSession(JSDF_LIB, name); unlike initialize, this method does
	 * not catch and wrap failures.
	 */
	public synchronized boolean initializeSDFLib(String type, HardSessionCfg loadingCfg) throws PKIException {
		
		String htKey = JCrypto.JSDF_LIB + loadingCfg.getCfgName();

		if (htable.containsKey(htKey)) {
			return true;
		}

		PKIToolConfig toolcfg = new PKIToolConfig();
		toolcfg.LoadOpt(loadingCfg);
		
		JSDFLib sdf = new JSDFLib(htKey, loadingCfg
					.getSdfLibraryPath(), loadingCfg.getSdfConfigFile());
		sdf.setCfgTag(toolcfg);
		htable.put(htKey, sdf);
		loadingCfg = null;
		toolcfg = null;
		return true;
	}


	/**
	 * The entry is removed before it is released, so a failing release still leaves it
	 * unregistered, and an unknown key returns true with nothing done. optFile becomes a name
	 * through toString, so it must yield the name that built the key; null means PKITOOL.
	 * Software, post-quantum and cloud entries are only removed.
	 */
	public boolean finalize(String type, Object optFile) throws PKIException {
		try {

			String optName;
			if (optFile == null) {
				optName = "PKITOOL";
			} else {
				optName = optFile.toString();
			}
			String htKey = type + optName;
			Session lib = htable.remove(htKey);

			if (lib == null) {
				return true;
			}
			if (type.equals(JCrypto.JSOFT_LIB)) {

			} else if (type.equals(JCrypto.JSJY05B_LIB)) {
				// This type may hold any of the three backends built in initialize, so the release
				// call is chosen by the instance's class.
				if (lib instanceof JHARDLib) {
					((JHARDLib) lib).Finalize();
				} else if (lib instanceof JSDFLib) {
					((JSDFLib)lib).finalize();
				} else if (lib instanceof JCaviumLib) {
					((JCaviumLib) lib).finalize();
				}

			}

			else if (type.equals(JCrypto.JHARD_ANDROID)) {

				Method Finalize = null;
				Class JExtCardLibClass = null;
				JExtCardLibClass = Class
						.forName("cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib");
				// Android sessions are released through a reflective call to their no-argument
				// Finalize method.
				Finalize = JExtCardLibClass.getMethod("Finalize");
				Finalize.invoke(lib);

			}
			else if (type.equals(JSDF_LIB)) {
				((JSDFLib)lib).finalize();
			}
			

			return true;

		} catch (Exception ex) {
			// Release failures are rethrown as PK23E8101, with the type as the message and the
			// original exception as the cause.
			throw new PKIException(PKI23ExceptionMessage.PK23E8101, type, ex);
		}

	}

	public Session openSession(String type) throws PKIException {
		return openSession(type, null);
	}

	/**
	 * Looks up without creating: a null name means PKITOOL, and a missing entry throws PK23E8102,
	 * so initialize must run first. Every caller of a key receives the same Session instance.
	 */
	public Session openSession(String type, String optName)
			throws PKIException {
		if (optName == null) {
			optName = "PKITOOL";
		}
		String htKey = type + optName;

		Session lib = htable.get(htKey);

		if (lib == null) {
			throw new PKIException(PKI23ExceptionMessage.PK23E8102, type);
		}

		else {
			return lib;
		}
	}


	/**
	 * Initializes the hardware type with the default option set and prints a marker if that
	 * succeeds.
	 */
	public static void main(String[] args) throws Exception {
		JCrypto.getInstance().initialize(JCrypto.JSJY05B_LIB, null);
		System.out.println("success...");
	}

}
