/*
 * Implements the Session interface entirely in software: digests, MACs, signatures, symmetric and
 * asymmetric encryption, key and key-pair generation, key wrapping, key derivation and key
 * agreement. Each public method reads the mechanism type string and dispatches either to the
 * in-house SM2, SM3 and SM4 classes or to JCA and Bouncy Castle objects obtained through the Jit
 * factories under provider BC. There are three kinds of entry point: one-shot byte-array methods,
 * stream-reading methods, and Init/Update/Final triples. The triples keep their running state
 * (digest, signature, SM4 context, buffer, cipher) in a JHandle, so the same handle must be passed
 * through every step. The crypto operations read no instance state; the only fields hold a
 * configuration object and a fixed tag name.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.cloud.util.deriveKey.DeriveKeyParam;
import cn.com.talvevo.ida.exception.PKI23ExceptionMessage;
import cn.com.talvevo.ida.exception.PKI30ExceptionMessage;
import cn.com.talvevo.ida.util.pki.ECDSAParser;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.BERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1Ext.sec.SECNamedCurves;
import cn.com.talvevo.ida.util.pki.asn1Ext.x9.X9ECParameters;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.CCMParam;
import cn.com.talvevo.ida.util.pki.cipher.param.EnvkeyParam;
import cn.com.talvevo.ida.util.pki.cipher.param.IESParam;
import cn.com.talvevo.ida.util.pki.cipher.param.OAEPParam;
import cn.com.talvevo.ida.util.pki.cipher.param.PBEParam;
import cn.com.talvevo.ida.util.pki.cipher.param.XTSParam;
import cn.com.talvevo.ida.util.pki.cipher.pbe.GMPBEBlockCipher;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Cipher;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2Result;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM3Digest;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM3HMAC;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM4;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Sm4_Context;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import cn.com.talvevo.ida.util.pki.cipher.xts.XTSBlockCipher;
import cn.com.talvevo.ida.util.pki.jce.JitCipher;
import cn.com.talvevo.ida.util.pki.jce.JitKeyAgreement;
import cn.com.talvevo.ida.util.pki.jce.JitKeyGenerator;
import cn.com.talvevo.ida.util.pki.jce.JitKeyPairGenerator;
import cn.com.talvevo.ida.util.pki.jce.JitMac;
import cn.com.talvevo.ida.util.pki.jce.JitMessageDigest;
import cn.com.talvevo.ida.util.pki.jce.JitSignature;
import cn.com.talvevo.ida.util.pki.util.ArraysUtil;
import cn.com.talvevo.ida.util.pki.util.FidoUtil;
import cn.com.talvevo.ida.util.pki.util.SignatureUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.PSource;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.crypto.signers.PSSSigner;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jcajce.spec.AEADParameterSpec;
import org.bouncycastle.jce.spec.IESParameterSpec;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.io.Streams;

public class JSoftLib implements Session {

    /**
     * Provider name passed to every Jit factory call below; all JCA paths depend on the Bouncy
     * Castle provider being registered under this name.
     */
    public static final String PROVIDER = "BC";
    /**
     * Configuration object held only for getCfgTag and setCfgTag; no cryptographic operation in
     * this class reads it.
     */
    private PKIToolConfig CfgTag = null;
    /**
     * Name returned by getCfgTagName.
     */
    protected String tag = "JSOFT_LIB";

    /**
     * Hashes sourceData in one shot. SM3 and SM3_RAW use the in-house SM3Digest and may prefix the
     * SM2 Z value; every other type goes to a JCA MessageDigest looked up by the mechanism type.
     * The byte-array SM2 verify path calls this to produce the 32-byte value it checks.
     */
    public byte[] digest(Mechanism mechanism, byte[] sourceData)throws PKIException
    {
    	byte[] result = null;
        String mechanismType = mechanism.getMechanismType();
        // SM3_RAW is let through even without the digestable flag; the RAW branch of verifySign
        // relies on this when it calls digest with a freshly built SM3_RAW mechanism.
        if(!mechanism.isDigestabled() && (!mechanismType.equals("SM3_RAW")))
            throw new PKIException(PKI23ExceptionMessage.PK23E8122, " This operation does not support this type of mechanism " + mechanismType);
        if(mechanismType.equals("SM3") || mechanismType.equals("SM3_RAW")){
        	SM3Digest sm3 = new SM3Digest();
        	result = new byte[32];
        	// Z is prepended only when the flag is set and the param is a JKey; a null param or
        	// one of another class hashes the data alone with no error.
        	if(mechanism.isSmSignWithZ()){
            	Object o = mechanism.getParam();
            	if(o != null && o instanceof JKey){
            		JKey key = (JKey) o;
                	SM2 sm2Engine = SM2.Instance();
                	try {
                		byte[] pub;
                		// SM3_RAW keys are used as the encoded public point directly; SM3 keys are
                		// first converted with Util.hardKey2SoftPubKey before decodePoint.
                		if(mechanismType.equals("SM3_RAW"))
                			pub = key.getKey();
                		else
                			pub = Util.hardKey2SoftPubKey(key);
    					ECPoint p =  sm2Engine.ecc_curve.decodePoint(pub);
                    	
                        // Z, derived from the user id and the public point, is absorbed before the
                        // message, so the result is SM3 of Z followed by sourceData.
                        byte[] z = sm2Engine.Sm2GetZ(mechanism.getUserId(), p);
                        sm3.BlockUpdate(z, 0, z.length);
    				} catch (Exception e) {
    					throw new PKIException(PKI23ExceptionMessage.PK23E8122, e);
    				}
            	}
        	}
            sm3.BlockUpdate(sourceData, 0, sourceData.length);
            // SM3 yields 32 bytes, matching the buffer allocated above.
            sm3.doFinal(result, 0);
        } else{
        	 try {
             	// Any provider failure, including an unknown algorithm name, is wrapped as
             	// PK23E8122.
             	MessageDigest m = JitMessageDigest.getInstance(mechanismType, PROVIDER);
                 m.update(sourceData);
                 result = m.digest();
             	return result;
 			} catch (Exception e) {
 				throw new PKIException(PKI23ExceptionMessage.PK23E8122, e);
 			}
        }
        return result;
    }

    /**
     * HMac-SM3 runs on the in-house SM3HMAC with the raw key bytes; every other MAC type uses a
     * JCA Mac initialised with the key converted by Parser.convertSecretKey.
     */
    public byte[] mac(Mechanism mechanism, JKey key, byte[] sourceData)throws PKIException
    {
        byte[] result = null;
        if(!mechanism.isMac())
            throw new PKIException(PKI23ExceptionMessage.PK23E8122, "This operation does not support this type of mechanism " + mechanism.getMechanismType());
        if("HMac-SM3".equals(mechanism.getMechanismType())){
        	SM3HMAC hmac = new SM3HMAC();
        	hmac.init(key.getKey());
        	hmac.update(sourceData);
        	// The output buffer is sized from getMacSize rather than a constant, so it matches
        	// whatever the HMAC reports.
        	result = new byte[hmac.getMacSize()];
        	hmac.doFinal(result,0);
        	return result;
        }
	        try {
	            Mac m = JitMac.getInstance(mechanism.getMechanismType(), PROVIDER);
	            m.init(Parser.convertSecretKey(key));
	            m.update(sourceData);
	            result = m.doFinal();
			} catch (Exception e) {
				throw new PKIException(PKI23ExceptionMessage.PK23E8122, e);
			}
        return result;
    }

    /**
     * Recomputes the MAC and compares it with Parser.isEqualArray. A mismatch returns false, while
     * any failure inside mac, including an unsupported mechanism, is rethrown as PK23E8124.
     */
    public boolean verifyMac(Mechanism mechanism, JKey key, byte[] sourceData, byte[] MAC)throws PKIException {		
    	boolean isEquals = false;		
    	byte[] result;		
    	try {			
    		result = mac(mechanism, key, sourceData);			
    		isEquals = Parser.isEqualArray(result, MAC);		
    	} catch (Exception e) {			
    		throw new PKIException(PKI23ExceptionMessage.PK23E8124, e);		
    	}		
    	return isEquals;	
    }

    /**
     * Signs a byte array through four families: RSA PKCS#1 by private-key encryption, SM2 with
     * SM3, the hash-sign flags using Bouncy Castle lightweight signers, and everything else
     * through a JCA Signature. The ECDSA hash branch expects sourceData to already be a digest of
     * the mechanism's hash size. verifySign must follow the same dispatch so each encoding is
     * decoded by its counterpart.
     */
    public byte[] sign(Mechanism mechanism, JKey key, byte[] sourceData)throws PKIException{
           if(!mechanism.isSignabled())
        	   throw new PKIException("8125","signature operation failed This operation does not support this type of mechanism " + mechanism.getMechanismType());
		int length = sourceData.length;
        byte[] m = new byte[length];
        // Works on a copy, so nothing below can alter the caller's array.
        System.arraycopy(sourceData, 0, m, 0, sourceData.length);
        String S = mechanism.getMechanismType();
		byte[] rest = null;
		// RSA PKCS#1 signing here is encryption with the private key through doCipher; verifySign
		// decrypts with the public key and compares the result with the input.
		if(S.equals("RSA/ECB/PKCS1PADDING")){
			try {
				rest = doCipher(mechanism, key, true, m);
			} catch (Exception e) {
				throw new PKIException("8125", "signature operation failed", e);
			}
		} else if (S.equals("SM3withSM2Encryption") || S.equals("SM3withSM2Encryption_RAW")) {
        	SM2 sm2Engine = SM2.Instance();
        	try {
				BigInteger priv = Util.hardKey2SoftPrivKey(key);
				// With verifyHash set, as signHash does, the input is taken as the SM3 hash itself
				// and must be exactly 32 bytes; it is then signed unchanged.
				if(mechanism.isVerifyHash()){
					if(length != 32)
		            	   throw new PKIException(PKI30ExceptionMessage.PK30E0300);
				}else if(mechanism.isSmSignWithZ()){
					// The public point needed for Z is recomputed as the generator multiplied by
					// the private scalar, so no public key argument is required.
					ECPoint p =  sm2Engine.ecc_point_g.multiply(priv);
					m = getDigforSign(m, p, mechanism.getUserId(), mechanism.isSmSignWithZ());
				}else{
					// Without the Z flag the input is still hashed with SM3, only without the Z
					// prefix.
					m = getDigforSign(m, null, null, mechanism.isSmSignWithZ());
				}
		        SM2Result sm2Result = new SM2Result();
		        sm2Engine.Sm2Sign(m, priv, sm2Result);
		        // The RAW variant encodes r and s with FidoUtil.convertSECP; the other uses
		        // Util.soft2HardSignData, and verifySign decodes with the matching counterpart.
		        if(S.equals("SM3withSM2Encryption_RAW"))
		        	rest = FidoUtil.convertSECP(sm2Result.r, sm2Result.s, mechanism);
		        else
		        	rest = Util.soft2HardSignData(sm2Result.r, sm2Result.s);
			} catch (Exception e) {
				throw new PKIException("8125", "signature operation failed", e);
			}
		} else {
			if (mechanism.isEnableHashSign()) {
				try {
					// The signer is never updated with data, so the signature rests solely on what
					// the Digest from SignatureUtil.createHashedDigest returns when the signer
					// finalises it.
					Digest dig = SignatureUtil.createHashedDigest(m, mechanism);
					// 密钥解析
					AsymmetricKeyParameter rsaKey = PrivateKeyFactory.createKey(key.getKey());

					RSADigestSigner rsa = new RSADigestSigner(dig);
					rsa.init(true, rsaKey);
					// 执行签名
					rest = rsa.generateSignature();
				} catch (Exception e) {
					throw new PKIException("8125", "signature operation failed", e);
				}
			} else if (mechanism.isEnablePSSHashSign()) {
				try {
					Digest dig = SignatureUtil.createHashedDigest(m, mechanism);
					// 密钥解析
					AsymmetricKeyParameter rsaKey = PrivateKeyFactory.createKey(key.getKey());
					// The third argument is the PSS salt length, set to the input length: a
					// 32-byte input gives a 32-byte salt. verifySign applies the same rule, so
					// both sides must pass inputs of equal length.
					PSSSigner rsa = new PSSSigner(new RSABlindedEngine(), dig, length);
					rsa.init(true, rsaKey);
					// 执行签名
					rest = rsa.generateSignature();
				} catch (Exception e) {
					throw new PKIException("8125", "signature operation failed", e);
				}
			} else if (mechanism.isEnableECCHashSign()) {
				try {
					// 长度验证
					if (SignatureUtil.getDigestSize(Mechanism.signMech2DigMech(mechanism)) != length) {
						throw new PKIException("8125", "hash length error");
					}
					AsymmetricKeyParameter rsaKey = PrivateKeyFactory.createKey(key.getKey());

					ECDSASigner eCDSASigner = new ECDSASigner();
					eCDSASigner.init(true, rsaKey);

					// 执行签名
					BigInteger[] data = eCDSASigner.generateSignature(m);
					
					// r and s are DER encoded as a SEQUENCE of two INTEGERs, using the curve order
					// known to the signer.
					rest = StandardDSAEncoding.INSTANCE.encode(eCDSASigner.getOrder(), data[0], data[1]);
				} catch (IOException e) {
					throw new PKIException("8125", "signature operation failed", e);
				}
			} else {
				try {
					// The lookup uses the native mechanism name, which may differ from the type
					// string S tested below.
					Signature signature = JitSignature.getInstance(mechanism.getNativeMechanismType(), PROVIDER);
					if("SHA256withRSA/PSS_raw".equals(S) || "SHA256withRSA/PSS_der".equals(S)) {
						// PSS variants are fixed to SHA-256, MGF1 with SHA-256, a 32-byte salt and
						// trailer field 1; verifySign sets the same values and must stay in step.
						signature.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, PSSParameterSpec.TRAILER_FIELD_BC));
					}
					signature.initSign(Parser.convertPrivateKey(key));
					signature.update(m);
					byte[] mm = signature.sign();
					// The four SHA256 RSA raw and der variants re-encode the provider signature
					// with FidoUtil.convertRSA; verifySign reverses this with deConvertRSA.
					if ("SHA256withRSA/PSS_raw".equals(S) || "SHA256withRSA/PSS_der".equals(S) || "SHA256withRSAEncryption_raw".equals(S) || "SHA256withRSAEncryption_der".equals(S)) {
						rest = FidoUtil.convertRSA(mm, mechanism);
					} else {
						rest = mm;
					}
				} catch (Exception e) {
					throw new PKIException("8125", "signature operation failed", e);
				}
			}
		}
        return rest;
    }

    /**
     * Verifies a signature over a byte array with the same dispatch as sign, each branch decoding
     * exactly what the matching sign branch encodes. A mismatch returns false; failures during key
     * conversion, decoding or setup raise a PKIException.
     */
    public boolean verifySign(Mechanism mechanism, JKey key, byte[] sourceData, byte[] sign) throws PKIException {
    	if(!mechanism.isSignabled())
    		throw new PKIException("8126","Verify signature failed operation This operation does not support this type of mechanism " + mechanism.getMechanismType());
    	int length = sourceData.length;
        byte[] m = new byte[length];
        System.arraycopy(sourceData, 0, m, 0, sourceData.length);
		boolean rest = false;
		String S = mechanism.getMechanismType();
		if(S.equals("RSA/ECB/PKCS1PADDING")){
			try {
				// Decrypting with the public key recovers what sign encrypted; the signature is
				// valid only if that equals the input byte for byte.
				byte[] en = doCipher(mechanism, key, false, sign);
				rest = java.util.Arrays.equals(en, m);
			} catch (Exception e) {
				throw new PKIException("8126", "Verify signature failed operation", e);
			}
		}else if(S.equals("SM3withSM2Encryption") || S.equals("SM3withSM2Encryption_RAW")) {
			try {
				SM2 sm2Engine = SM2.Instance();
				byte[] pub;
				// RAW keys are the encoded point itself; otherwise the key is converted first,
				// mirroring digest.
				if(S.equals("SM3withSM2Encryption_RAW"))
        			pub = key.getKey();
        		else
        			pub = Util.hardKey2SoftPubKey(key);
				ECPoint p =  sm2Engine.ecc_curve.decodePoint(pub);
				SM2Result sm2Result;
				// With verifyHash set, as verifySignHash does, the 32-byte input is used as the
				// hash directly.
				if(mechanism.isVerifyHash()){
					if(length != 32)
		            	   throw new PKIException(PKI30ExceptionMessage.PK30E0300);
				}else{
					// The hash is computed by digest with a fresh mechanism that carries this key
					// as its param, the caller's user id and Z flag, so Z comes from the same
					// public key. SM3_RAW is chosen for the RAW type so digest reads the key as a
					// raw point.
					Mechanism mm = new Mechanism("SM3");
					if(S.equals("SM3withSM2Encryption_RAW"))
						mm = new Mechanism("SM3_RAW");
					mm.setParam(key);
					mm.setUserId(mechanism.getUserId());
					mm.setSmSignWithZ(mechanism.isSmSignWithZ());
					m = digest(mm, m);
				}
				if(S.equals("SM3withSM2Encryption_RAW"))
					sm2Result = FidoUtil.deConvertSM2(sign);
				else
					sm2Result = Util.JitHard2softSignData(sign);
				// Sm2Verify writes its recomputed value into R of the same result object; the
				// signature holds when that R equals the decoded r.
				sm2Engine.Sm2Verify(m, p, sm2Result.r, sm2Result.s, sm2Result);
				rest = sm2Result.r.equals(sm2Result.R);
			} catch (Exception e) {
				throw new PKIException("8126", "Verify signature failed operation", e);
			}
		} else {
			if (mechanism.isEnableHashSign()) {
				try {
					// Same hashed-digest construction as sign; verifySignature finalises it and
					// checks the signature against it.
					Digest dig = SignatureUtil.createHashedDigest(m, mechanism);
					AsymmetricKeyParameter rsaKey = PublicKeyFactory.createKey(key.getKey());

					RSADigestSigner rsa = new RSADigestSigner(dig);
					rsa.init(false, rsaKey);

					// 验证签名
					rest = rsa.verifySignature(sign);
				} catch (IOException e) {
					throw new PKIException("8125", "signature operation failed", e);
				}
			} else if (mechanism.isEnablePSSHashSign()) {
				try {
					Digest dig = SignatureUtil.createHashedDigest(m, mechanism);
					AsymmetricKeyParameter rsaKey = PublicKeyFactory.createKey(key.getKey());

					// The salt length again equals the input length, matching sign.
					PSSSigner rsa = new PSSSigner(new RSABlindedEngine(), dig, length);
					rsa.init(false, rsaKey);

					// 验证签名
					rest = rsa.verifySignature(sign);
				} catch (Exception e) {
					throw new PKIException("8125", "signature operation failed", e);
				}
			} else if (mechanism.isEnableECCHashSign()) {
				try {
					// Same digest-size check as sign, so a hash of the wrong length is refused
					// before any key parsing.
					if (SignatureUtil.getDigestSize(Mechanism.signMech2DigMech(mechanism)) != length) {
						throw new PKIException("8125", "hash length error");
					}

					AsymmetricKeyParameter rsaKey = PublicKeyFactory.createKey(key.getKey());
					ECDSASigner eCDSASigner = new ECDSASigner();
					eCDSASigner.init(false, rsaKey);
					// Decodes the DER SEQUENCE back into r and s using the curve order of the
					// public key.
					BigInteger data[] = StandardDSAEncoding.INSTANCE.decode(eCDSASigner.getOrder(), sign);
					rest = eCDSASigner.verifySignature(m, data[0], data[1]);
				} catch (IOException e) {
					throw new PKIException("8125", "signature operation failed", e);
				}
			} else {
				try {
					Signature signature = JitSignature.getInstance(mechanism.getNativeMechanismType(), PROVIDER);
					if("SHA256withRSA/PSS_raw".equals(S) || "SHA256withRSA/PSS_der".equals(S)) {
						signature.setParameter(new PSSParameterSpec("SHA-256", "MGF1", new MGF1ParameterSpec("SHA-256"), 32, PSSParameterSpec.TRAILER_FIELD_BC));
					}
					// Raw and simplified-DER RSA public keys are rebuilt into a standard form via
					// FidoUtil before conversion to a JCA key.
					if ("SHA256withRSA/PSS_raw".equals(S) || "SHA256withRSAEncryption_raw".equals(S)) {
	            		key = FidoUtil.rawKey2DerKey(key, mechanism, mechanism.getKeyLength());
	            	} else if ("SHA256withRSA/PSS_der".equals(S) || "SHA256withRSAEncryption_der".equals(S)) {
	            		key = FidoUtil.simpleDerKey2StandardDerKey4RSA(key, mechanism);
	            	}
					signature.initVerify(Parser.convertPublicKey(key));
					signature.update(m);
					byte[] mm = sign;
					if ("SHA256withRSA/PSS_raw".equals(S) || "SHA256withRSA/PSS_der".equals(S) || "SHA256withRSAEncryption_raw".equals(S) || "SHA256withRSAEncryption_der".equals(S)) {
						// The four FIDO RSA variants convert the signature back to provider form
						// before verify.
						mm = FidoUtil.deConvertRSA(sign, mechanism);
					}
					rest = signature.verify(mm);
				} catch (Exception e) {
					throw new PKIException("8126", "Verify signature failed operation", e);
				}
			}
		}
        return rest;
    }

    /**
     * Encrypts a byte array. SM2_RAW, the SM4 modes, any type containing XTS and the SM PBE cipher
     * run on in-house engines; every other type goes through doCipher and the JCA. decrypt uses
     * the same order of tests, so a type must land in the same branch in both.
     */
    public byte[] encrypt(Mechanism mechanism, JKey key, byte[] source) throws PKIException {
        String S = mechanism.getMechanismType();
        if(S.equals("SM2_RAW")){
        	byte[] m = new byte[source.length];
            System.arraycopy(source, 0, m, 0, source.length);
            // Only a key typed SM2_Public is accepted; any other type throws PK23E8120 before any
            // work is done.
            if(!key.getKeyType().equals("SM2_Public"))
            	throw new PKIException(PKI23ExceptionMessage.PK23E8120);
        	try {
        		Cipher c = new Cipher();
        		SM2 sm2Engine = SM2.Instance();
        		byte[] pub;
        		pub = Util.hardKey2SoftPubKey(key);

        		ECPoint p =  sm2Engine.ecc_curve.decodePoint(pub);
        		// Init_enc returns a point that Util.encedDataEncode packs into the output
        		// together with the 32-byte Dofinal value and the ciphertext; decrypt reads them
        		// back with Util.getXY, Util.getEnc and Util.getHash.
        		p = c.Init_enc(sm2Engine, p);
        		// Encrypt works in place on m, the copy made above, so the caller's source is left
        		// as it was.
        		c.Encrypt(m);
        		byte[] md = new byte[32];
        		c.Dofinal(md);
        		m = Util.encedDataEncode(p, md, m);
        	} catch (Exception e) {
        		throw new PKIException(PKI23ExceptionMessage.PK23E8120, e);
        	}
            return m;
        }else if(S.equals("SM4_ECB") || S.equals("SM4_CBC") 
        		|| S.equals("SM4/ECB/NoPadding") || S.equals("SM4/CBC/NoPadding")){
        	Sm4_Context ctx = new Sm4_Context();
    		SM4 sm4 = new SM4();
    		// The NoPadding names force padding off whatever the mechanism says; SM4_ECB and
    		// SM4_CBC follow isPad.
    		if(S.equals("SM4/ECB/NoPadding") || S.equals("SM4/CBC/NoPadding"))
    			ctx.isPadding = false;
    		else
    			ctx.isPadding = mechanism.isPad();
            try {
    			sm4.sm4_setkey_enc(ctx, key.getKey());
    			byte[] input = null;
                if (S.equals("SM4_ECB") || S.equals("SM4/ECB/NoPadding")) {
                    input = sm4.sm4_crypt_ecb(ctx, source);
                } else {
                    // A missing param passes a null IV on to sm4_crypt_cbc; a param of another
                    // class fails the cast and is wrapped as PK23E8120.
                    CBCParam cbcParam = (CBCParam)mechanism.getParam();
                    byte[] iv = cbcParam == null ? null : cbcParam.getIv();
                    input = sm4.sm4_crypt_cbc(ctx, iv, source);
                }
                return input;
    		} catch (Exception e) {
    			throw new PKIException(PKI23ExceptionMessage.PK23E8120, e);
    		}
        }else if(S.contains("XTS")){
        	byte[] oCipher = null;
        	int input_len = source.length;
        	// Inputs shorter than 16 bytes are refused with PK30E0408 before the engine is built.
        	if(input_len < 16)
        		throw new PKIException(PKI30ExceptionMessage.PK30E0408);
        	oCipher = new byte[input_len];
    		String[] paramset = S.split("/");
			XTSBlockCipher engine = new XTSBlockCipher(paramset[0]);
        	// Without an XTSParam on the mechanism a default XTSParam is used.
        	if(mechanism.getParam() instanceof XTSParam)
        		engine.init(true, Parser.convertKey(key), (XTSParam)mechanism.getParam());
        	else
        		engine.init(true, Parser.convertKey(key), new XTSParam());
			int blocksize = engine.getBlockSize();
			int ptr = 0;
			int len = input_len;
			// When the length is not a multiple of the block size, two blocks' worth is subtracted
			// so the partial tail reaches doFinal together with full blocks. Example: 40 bytes
			// with 16-byte blocks gives len 8; the loop encrypts block 0 and doFinal receives the
			// remaining 24 bytes.
			if(input_len % blocksize != 0){
				len -= blocksize*2;
			}
			while(ptr < len){
				engine.update(source, ptr, oCipher, ptr);
				ptr += blocksize;
			}
			// For a whole number of blocks the loop consumes everything and doFinal is not called:
			// 48 bytes run three updates and stop with ptr at 48.
			if(input_len > ptr)
				engine.doFinal(source, ptr, oCipher, ptr, input_len - ptr);
			
    		return oCipher;
        }else if(S.equals("PBEWITHSM3ANDSM4-CBC")){
        	GMPBEBlockCipher engine = new GMPBEBlockCipher();
        	// The key bytes are read as a password string in the platform default charset and
        	// turned into a PBE key by GMPBEBlockCipher.genPBEKey together with the mechanism.
        	engine.init(true, engine.genPBEKey(new String(key.getKey()).toCharArray(), mechanism));
        	return engine.doFinal(source, 0, source.length);
        }else{
        	try {
        		return doCipher(mechanism, key, true, source);
        	} catch (Exception e) {
        		throw new PKIException(PKI23ExceptionMessage.PK23E8120, e);
        	}
        }
    }

    /**
     * Mirror of encrypt for byte arrays with the same order of type tests; each branch must undo
     * exactly what its encrypt branch produced.
     */
    public byte[] decrypt(Mechanism mechanism, JKey key, byte[] encode) throws PKIException
    {
    	 String S = mechanism.getMechanismType();
         if(S.equals("SM2_RAW")){
        	 // Requires a key typed SM2_Private; anything else throws PK23E8121.
        	 if(!key.getKeyType().equals("SM2_Private"))
     	        throw new PKIException(PKI23ExceptionMessage.PK23E8121);
         	try {
         		byte[] m = new byte[encode.length];
         		System.arraycopy(encode, 0, m, 0, encode.length);
         		Cipher c = new Cipher();
         		SM2 sm2Engine = SM2.Instance();
         		BigInteger priv = Util.hardKey2SoftPrivKey(key);
         		// The point is rebuilt from the x and y that Util.getXY reads out of the
         		// ciphertext and handed to Init_dec with the private scalar.
         		List<BigInteger> xy = Util.getXY(m);
     			ECPoint p = sm2Engine.ecc_curve.createPoint(xy.get(0),xy.get(1));
         		c.Init_dec(priv, p);
         		// From here m holds only the encrypted part returned by Util.getEnc, which Decrypt
         		// then overwrites in place.
         		m = Util.getEnc(m);
         		c.Decrypt(m);
         		byte[] md = new byte[32];
         		c.Dofinal(md);
         		// The 32-byte Dofinal value is compared with the one stored in the ciphertext only
         		// when verifyHash is set; otherwise no comparison is made and the decrypted bytes
         		// are returned.
         		if(mechanism.isVerifyHash()){
         			byte[] oHash = Util.getHash(encode);
         			if(!java.util.Arrays.equals(md, oHash))
         				throw new PKIException(PKI23ExceptionMessage.PK23E8127);
         		}
         		return m;
         	} catch (Exception e) {
                 throw new PKIException(PKI23ExceptionMessage.PK23E8121, e);
         	}
         }else if(S.equals("SM4_ECB") || S.equals("SM4_CBC")
        		 || S.equals("SM4/ECB/NoPadding") || S.equals("SM4/CBC/NoPadding")){
        	 Sm4_Context ctx = new Sm4_Context();
     		 SM4 sm4 = new SM4();
     		if(S.equals("SM4/ECB/NoPadding") || S.equals("SM4/CBC/NoPadding"))
     			ctx.isPadding = false;
     		else
     			ctx.isPadding = mechanism.isPad();
             try {
     			sm4.sm4_setkey_dec(ctx, key.getKey());
     			byte[] output = null;
                 if (S.equals("SM4_ECB") || S.equals("SM4/ECB/NoPadding")) {
                     output = sm4.sm4_crypt_ecb(ctx, encode);
                 } else {
                     // Same cast and null-IV handling as encrypt.
                     CBCParam cbcParam = (CBCParam)mechanism.getParam();
                     byte[] iv = cbcParam == null ? null : cbcParam.getIv();
                     output = sm4.sm4_crypt_cbc(ctx, iv, encode);
                 }
                 return output;
     		} catch (Exception e) {
                 throw new PKIException(PKI23ExceptionMessage.PK23E8121, e);
     		}
        }else if(S.contains("XTS")){
        	byte[] oCipher = null;
        	int input_len = encode.length;
        	if(input_len < 16)
        		throw new PKIException(PKI30ExceptionMessage.PK30E0408);
        	oCipher = new byte[input_len];
    		String[] paramset = S.split("/");
			XTSBlockCipher engine = new XTSBlockCipher(paramset[0]);
        	if(mechanism.getParam() instanceof XTSParam)
        		engine.init(false, Parser.convertKey(key), (XTSParam)mechanism.getParam());
        	else
        		engine.init(false, Parser.convertKey(key), new XTSParam());
			int blocksize = engine.getBlockSize();
			int ptr = 0;
			int len = input_len;
			// Same tail split as encrypt, so a ciphertext whose length is not a block multiple is
			// divided at the same offsets as the plaintext was.
			if(input_len % blocksize != 0){
				len -= blocksize*2;
			}
			while(ptr < len){
				engine.update(encode, ptr, oCipher, ptr);
				ptr += blocksize;
			}
			if(input_len > ptr)
				engine.doFinal(encode, ptr, oCipher, ptr, input_len - ptr);
			
    		return oCipher;
        }else if(S.equals("PBEWITHSM3ANDSM4-CBC")){
        	GMPBEBlockCipher engine = new GMPBEBlockCipher();
        	engine.init(false, engine.genPBEKey(new String(key.getKey()).toCharArray(), mechanism));
        	return engine.doFinal(encode, 0, encode.length);
         } else{
         	try {
         		return doCipher(mechanism, key,false,encode);
         	} catch (Exception e) {
                 throw new PKIException(PKI23ExceptionMessage.PK23E8121, e);
         	}
         }
    }

    /**
     * SM4 keys are 16 bytes from generateRandom and ignore symmetricKeyLen; other types use a JCA
     * KeyGenerator initialised with symmetricKeyLen bits, and the JKey takes the generator's
     * algorithm name as its type.
     */
    public JKey generateKey(Mechanism mechanism, int symmetricKeyLen)
        throws PKIException
    {
        String S = mechanism.getMechanismType();
        if(!mechanism.isGenerateKey())
            throw new PKIException(PKI23ExceptionMessage.PK23E8110, "This operation does not support this type of mechanism " + S);
        try {
          if(S.equals("SM4")) {
	        byte[] key = null;
            // generateRandom only accepts a mechanism named Random, so one is built here.
            Mechanism random_mech = new Mechanism("Random");
            key = generateRandom(random_mech, 16);
	        return new JKey("SM4", key);
	      } else {
              KeyGenerator kg = JitKeyGenerator.getInstance(mechanism.getMechanismType(), PROVIDER);
              kg.init(symmetricKeyLen);
              SecretKey key = kg.generateKey();
              return new JKey(key.getAlgorithm(), key.getEncoded());
	      }
        } catch(Exception e) {
            throw new PKIException(PKI23ExceptionMessage.PK23E8110, e);
        }
    }

    /**
     * SM2 pairs come from the in-house SM2 generator and Util.getSM2Key. Every other type comes
     * from a JCA KeyPairGenerator, with the keys stored as their standard encodings (X.509 public,
     * PKCS#8 private) under a type name chosen from the mechanism.
     */
    public JKeyPair generateKeyPair(Mechanism mechanism, int publicKeyLen)
        throws PKIException
    {
        String S = mechanism.getMechanismType();
        if(!mechanism.isGenerateKeyPairabled())
            throw new PKIException(PKI23ExceptionMessage.PK23E8111, "This operation does not support this type of mechanism " + S);
        KeyPairGenerator kg = null;
        JKey publicKey = null;
        JKey privateKey = null;
        try {
            if (S.equals("SM2")) {
                SM2 sm2Engine = SM2.Instance();
                AsymmetricCipherKeyPair key = sm2Engine.ecc_key_pair_generator.generateKeyPair();
                ECPrivateKeyParameters ecpriv = (ECPrivateKeyParameters) key.getPrivate();
                ECPublicKeyParameters ecpub = (ECPublicKeyParameters) key.getPublic();
                return Util.getSM2Key(ecpub, ecpriv);
            } else {
                // For the special EC mechanisms the type string itself is the curve name, handed
                // to an ECDSA generator.
                if (mechanism.isSpecialEC()) {
                    kg = JitKeyPairGenerator.getInstance("ECDSA", PROVIDER);
                    kg.initialize(new ECGenParameterSpec(S), new SecureRandom());
                } else if (S.equals("ECDSA")) {
                    // Plain ECDSA uses the mechanism's curve name when it is one of the special
                    // curves; otherwise publicKeyLen picks the key size.
                    String spcName = mechanism.getEcCurveName();
                    if (Mechanism.isSpecialEC(spcName)) {
                        kg = JitKeyPairGenerator.getInstance(S, PROVIDER);
                        kg.initialize(new ECGenParameterSpec(spcName), new SecureRandom());
                    } else {
                        kg = JitKeyPairGenerator.getInstance(S, PROVIDER);
                        kg.initialize(publicKeyLen, new SecureRandom());
                    }
                } else if(S.equals("ED25519") || S.equals("X25519") || S.equals("ED448") || S.equals("X448")) {
                	// These generators are not initialised, so provider defaults apply and
                	// publicKeyLen is ignored.
                	kg = JitKeyPairGenerator.getInstance(S, PROVIDER);
                } else {
                    kg = JitKeyPairGenerator.getInstance(S, PROVIDER);
                    kg.initialize(publicKeyLen, new SecureRandom());
                }
                KeyPair key = kg.generateKeyPair();
                PublicKey publicKey2 = key.getPublic();
                PrivateKey privateKey2 = key.getPrivate();
                byte userPubKey[] = publicKey2.getEncoded();
                byte userPriKey[] = privateKey2.getEncoded();
                // Type names follow the pattern of algorithm name plus _Public or _Private. A
                // generated type not listed here leaves both keys null, and a JKeyPair of two
                // nulls is returned.
                if (mechanism.getMechanismType().equals("RSA")) {
                    publicKey = new JKey("RSA_Public", userPubKey);
                    privateKey = new JKey("RSA_Private", userPriKey);
            	} else if (mechanism.getMechanismType().equals("DSA")) {
            		publicKey = new JKey("DSA_Public", userPubKey);
                    privateKey = new JKey("DSA_Private", userPriKey);
            	} else if (mechanism.isSpecialEC() || mechanism.getMechanismType().equals("ECDSA")) {
            		publicKey = new JKey("ECDSA_Public", userPubKey);
                    privateKey = new JKey("ECDSA_Private", userPriKey);
            	} else if (mechanism.getMechanismType().equals("ECIES")) {
            		publicKey = new JKey("ECIES_Public", userPubKey);
                    privateKey = new JKey("ECIES_Private", userPriKey);
            	} else if(mechanism.getMechanismType().equals("X25519")) {
            		publicKey = new JKey("X25519_Public", userPubKey);
                    privateKey = new JKey("X25519_Private", userPriKey);
            	} else if(mechanism.getMechanismType().equals("ED25519")) {
            		publicKey = new JKey("ED25519_Public", userPubKey);
                    privateKey = new JKey("ED25519_Private", userPriKey);
            	} else if(mechanism.getMechanismType().equals("X448")) {
            		publicKey = new JKey("X448_Public", userPubKey);
                    privateKey = new JKey("X448_Private", userPriKey);
            	} else if(mechanism.getMechanismType().equals("ED448")) {
            		publicKey = new JKey("ED448_Public", userPubKey);
                    privateKey = new JKey("ED448_Private", userPriKey);
            	}
                return new JKeyPair(publicKey, privateKey);
            }
        }
        catch (Exception e) {
            throw new PKIException(PKI23ExceptionMessage.PK23E8111, e);
        }
    }

    public boolean updateKeyPair(Mechanism mechanism, JKey key1, JKey key2, int publicKeyLen)
        throws PKIException
    {
        throw new PKIException("8128195", "PKIERRORNO updateKeyPair() JSoftLib didn't support Stream-Operation yet. ");
    }

    public boolean DestroyKeyPair(Mechanism mechanism)
        throws PKIException
    {
        throw new UnsupportedOperationException("Method DestroyKeyPair() not yet implemented in JSOFT_LIB.");
    }

    /**
     * Stores the password bytes themselves as the key under the PBE algorithm name; no derivation
     * happens here, and salt and iteration count are supplied later from a PBEParam in doCipher.
     */
    public JKey generatePBEKey(Mechanism mechanism, char all_password[])
        throws PKIException
    {
    	String S = mechanism.getMechanismType();
    	if (!(S.equals("PBEWithMD5AndDES")
				|| S.equals("PBEWITHSHAAND2-KEYTRIPLEDES-CBC")
				|| S.equals("PBEWITHSHAAND3-KEYTRIPLEDES-CBC")))
		{
			// PBE/PKCS5, in any letter case, is treated as PBEWithMD5AndDES; any other name
			// outside the three accepted ones is refused.
			if(S.equalsIgnoreCase("PBE/PKCS5"))
				S = "PBEWithMD5AndDES";
			else
		        throw new PKIException(PKI23ExceptionMessage.PK23E8112, "This operation does not support this type of mechanism " + S);
		}
    	try {
	    	// The characters become bytes in the platform default charset, so the key bytes for
	    	// non-ASCII passwords depend on that charset.
	    	byte password[] = new String(all_password).getBytes();
			if (S.equals("PBEWithMD5AndDES"))
				return new JKey("PBEWithMD5AndDES", password);
			if (S.equals("PBEWITHSHAAND2-KEYTRIPLEDES-CBC"))
				return new JKey("PBEWITHSHAAND2-KEYTRIPLEDES-CBC", password);
			else
			return new JKey("PBEWITHSHAAND3-KEYTRIPLEDES-CBC", password);
        } catch (Exception e) {
            throw new PKIException(PKI23ExceptionMessage.PK23E8112,e);
        }
    }

    /**
     * Fills length bytes from a new SecureRandom. Length 0 returns an empty array; a negative
     * length throws NegativeArraySizeException, which is not wrapped.
     */
    public byte[] generateRandom(Mechanism mechanism, int length)
        throws PKIException
    {
        String S = mechanism.getMechanismType();
        if(!mechanism.getMechanismType().equals("Random"))
            throw new PKIException(PKI23ExceptionMessage.PK23E8113, "This operation does not support this type of mechanism " + S);
        SecureRandom random = new SecureRandom();
        byte re[] = new byte[length];
        random.nextBytes(re);
        return re;
    }

    /**
     * Shared JCA path for the one-shot encrypt and decrypt and for RSA PKCS#1 sign and verify. It
     * looks up the native cipher name, picks a parameter spec from substrings of the type, and
     * applies PBOC padding around doFinal. The order of the substring tests decides the spec when
     * a name contains several markers.
     */
    private byte[] doCipher(Mechanism mechanism, JKey key,boolean mode, byte[] data)
		throws Exception {
		String S = mechanism.getMechanismType();
        javax.crypto.Cipher cipher = JitCipher.getInstance(mechanism.getNativeMechanismType(), PROVIDER);
        // 1 and 2 are the values of Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE.
        int opmode = mode ? 1 : 2;		
        // PBE is tested first, so a PBE name that also contains CBC still gets a PBEParameterSpec.
        if (S.indexOf("PBE") != -1) {			
        	PBEParam param = (PBEParam)mechanism.getParam();						
        	if(param == null)				
        		throw new PKIException("PBE parameter is empty");			
        	PBEParameterSpec pbeParamSpec = new PBEParameterSpec(param.getSalt(), param.getIterations());	
        	cipher.init(opmode, Parser.convertKey(key), pbeParamSpec);		
        } else if (S.indexOf("IES") != -1){	
        	IESParam param = (IESParam)mechanism.getParam();	
        	// An IES mechanism must carry an IESParam; a null param fails on the first getter
        	// call, and the caller wraps the exception.
        	IESParameterSpec iesParamSpec = new IESParameterSpec(param.getDerivation(), param.getEncoding(), param.getMacKeySize(), param.getCipherKeySize(), param.getNonce());
		    cipher.init(opmode, Parser.convertKey(key), iesParamSpec);
        } else if ((S.indexOf("CCM") != -1) || (S.indexOf("GCM") != -1)){
        	CCMParam param = (CCMParam) mechanism.getParam();
        	if(param == null)				
        		throw new PKIException("CCM parameter is empty");			
        	// The MAC size is stored in bytes and the spec wants bits: 16 becomes 128.
        	AEADParameterSpec AEADparameterSpec = new AEADParameterSpec(param.getNonce(), (param.getMacSize() * 8), param.getAData());
		    cipher.init(opmode, Parser.convertKey(key), AEADparameterSpec);
        } else if ((S.indexOf("CBC") != -1) || (S.indexOf("CTR") != -1) || (S.indexOf("CFB") != -1)){  
    		CBCParam param = (CBCParam)mechanism.getParam();
    		if(param == null)				
    			throw new PKIException("CBC parameter is empty");					
    		IvParameterSpec ivSpec = new IvParameterSpec(param.getIv());							
    		cipher.init(opmode, Parser.convertKey(key), ivSpec);
        } else if(S.contains("OAEP")) {
        	Object o =mechanism.getParam();
        	if(o != null && o instanceof OAEPParam) {
	        	PSource.PSpecified pSource = new PSource.PSpecified(((OAEPParam)o).getP());
	        	// The OAEP digest comes from the mechanism's mapped digest and serves both the
	        	// label hash and MGF1, with the label from OAEPParam; without an OAEPParam the
	        	// provider defaults apply.
	        	String algoName = Mechanism.signMech2DigMech(mechanism).getMechanismType();
	            cipher.init(opmode, Parser.convertKey(key), new OAEPParameterSpec(algoName, "MGF1", new MGF1ParameterSpec(algoName), pSource));
        	} else {
        		cipher.init(opmode, Parser.convertKey(key));
        	}
        }else {
            cipher.init(opmode, Parser.convertKey(key));
        }

        // Padding is added before encryption and stripped after decryption only for the two AES
        // PBOC types; all others pass through untouched.
        if (mode)
            data = doFinalSpecial(mechanism, data);
        byte[] output = cipher.doFinal(data);
        if (!mode)
            output = unPadding(mechanism, output); 

        return output;
    }
    
    private byte[] doFinalSpecial(Mechanism mechanism, byte[] data) {
        //PBOC对数据进行特殊填充处理后再进行加密算法处理
    	if (("AES/CBC/PBOC".equals(mechanism.getMechanismType()) || "AES/ECB/PBOC".equals(mechanism.getMechanismType()))) {
    		data = addPaddingData(data);
    	}
		return data;
	}

    private byte[] unPadding(Mechanism mechanism, byte[] data) {
        //PBOC将数据解密后进行特殊处理
    	if (("AES/CBC/PBOC".equals(mechanism.getMechanismType()) || "AES/ECB/PBOC".equals(mechanism.getMechanismType()))) {
    		data = delPaddingData(data);
    	}
		return data;
	}

    /**
     * Appends 0x80 then zero bytes up to the next 16-byte boundary, always adding at least one
     * byte: 20 bytes become 32 with 0x80 at index 20, and 16 bytes become 32 with 0x80 at index
     * 16.
     */
    private byte[] addPaddingData(byte[] data) {
		int paddingLen = 16 - (data.length%16);
		byte[] paddingData = new byte[data.length + paddingLen];
		paddingData[data.length] = (byte)0x80;
		// The copy covers only indexes below data.length, so the 0x80 written first is kept.
		System.arraycopy(data, 0, paddingData, 0, data.length);
		return paddingData;
	}
	
	/**
	 * Cuts at the last 0x80 found scanning from the end, treating the bytes after it as the zero
	 * fill. If no 0x80 exists, dataLen stays 0 and an empty array is returned.
	 */
	private byte[] delPaddingData(byte[] data) {
		int dataLen = 0;
		for (int i = data.length - 1; i >= 0; i--) {
			if (data[i] == (byte)0x80) {
				dataLen = i;
				break;
			}
		}
		return ArraysUtil.copyOfRange(data, 0, dataLen);
	}

    /**
     * Streaming digest that reads 1024-byte chunks until the end of the stream. Unlike the
     * byte-array form it accepts only digestable types, so SM3_RAW is refused here.
     */
    public byte[] digest(Mechanism mechanism, InputStream in)throws PKIException{
        byte[] result = null;
        int len = 0;
        String s = mechanism.getMechanismType();
        if(!mechanism.isDigestabled())
            throw new PKIException(PKI23ExceptionMessage.PK23E8122, "This operation does not support this type of mechanism " + s);
        if(s.equals("SM3")){
        	try {
        		SM3Digest sm3 = new SM3Digest();
            	result = new byte[32];
            	byte[] buff = new byte[1024];
            	//解析KEY
            	Object o = mechanism.getParam();
            	// Any non-null param is cast to JKey and its converted public point used for Z;
            	// the Z flag is not consulted, and a param of another class fails the cast and is
            	// wrapped.
            	if(o != null){
            		JKey key = (JKey) o;
                	SM2 sm2Engine = SM2.Instance();
					byte[] pub = Util.hardKey2SoftPubKey(key);
					ECPoint p =  sm2Engine.ecc_curve.decodePoint(pub);
                	
                    byte[] z = sm2Engine.Sm2GetZ(mechanism.getUserId(), p);
                    sm3.BlockUpdate(z, 0, z.length);
            	}
                // read returns -1 at end of stream, which ends the loop; the stream is not closed
                // here.
                do{
                	len = in.read(buff);
                	if(len > 0){
                	sm3.BlockUpdate(buff, 0, len);
                	}
                }while(len > 0);
                sm3.doFinal(result, 0);
			} catch (Exception e) {
				throw new PKIException(PKI23ExceptionMessage.PK23E8122, e);
			}
        } else{
        	 try {
             	MessageDigest m = JitMessageDigest.getInstance(mechanism.getMechanismType(), PROVIDER);
                byte[] buff = new byte[1024];
                do{
                	len = in.read(buff);
                	if(len > 0){
                		m.update(buff, 0, len);
                	}
                }while(len > 0);
                return m.digest();
 			} catch (Exception e) {
 				throw new PKIException(PKI23ExceptionMessage.PK23E8122, e);
 			}
        }
        return result;
    }

    /**
     * Stream MAC limited to the three JCA HMACs listed; HMac-SM3 and other types the byte-array
     * mac accepts are refused here.
     */
    public byte[] mac(Mechanism mechanism, JKey key, InputStream in)throws PKIException
    {
        String S = mechanism.getMechanismType();
        if(!(S.equals("HMac-MD2") || S.equals("HMac-MD5") || S.equals("HMac-SHA1")))
            throw new PKIException(PKI23ExceptionMessage.PK23E8122, "This operation does not support this type of mechanism " + S);
        try{
            Mac m = JitMac.getInstance(mechanism.getMechanismType(), PROVIDER);
            m.init(Parser.convertSecretKey(key));
            byte[] buff = new byte[1024];
            int len = 0;
            do{
            	len = in.read(buff);
            	if(len > 0){
            		m.update(buff, 0, len);
            	}
            }while(len > 0);
            return m.doFinal();
        }
        catch(Exception e)
        {
            throw new PKIException(PKI23ExceptionMessage.PK23E8122, e);
        }
    }

    /**
     * Applies the same three-name check as the stream mac so a refused type reports PK23E8124,
     * then compares the recomputed MAC with Parser.isEqualArray.
     */
    public boolean verifyMac(Mechanism mechanism, JKey key, InputStream in, byte MAC[])
        throws PKIException
    {
        String S = mechanism.getMechanismType();
        if(!(S.equals("HMac-MD2") || S.equals("HMac-MD5") || S.equals("HMac-SHA1")))
            throw new PKIException(PKI23ExceptionMessage.PK23E8124, "This operation does not support this type of mechanism " + S);
        boolean isEquals = false;
        byte result[];
        try
        {
            result = mac(mechanism, key, in);
            isEquals = Parser.isEqualArray(result, MAC);
        }
        catch(Exception e)
        {
            throw new PKIException(PKI23ExceptionMessage.PK23E8124, e);
        }
        return isEquals;
    }

    /**
     * Streaming sign. The SM2 branch hashes the stream incrementally with Z in front; the listed
     * ECDSA curve variants read the whole stream into memory and sign with Bouncy Castle;
     * everything else streams into a JCA Signature.
     */
    public byte[] sign(Mechanism mechanism, JKey key, InputStream in)throws PKIException{
    	if(!mechanism.isSignabled())
            throw new PKIException("8125","signature operation failed This operation does not support this type of mechanism " + mechanism.getMechanismType());
		String S = mechanism.getMechanismType();
		byte[] rest = null;
		if (S.equals("SM3withSM2Encryption") || S.equals("SM3withSM2Encryption_RAW")) {
        	SM2 sm2Engine = SM2.Instance();
        	try {
				BigInteger priv = Util.hardKey2SoftPrivKey(key);
				// Z is always included here, regardless of isSmSignWithZ, using the public point
				// recomputed from the private scalar.
				ECPoint p =  sm2Engine.ecc_point_g.multiply(priv);
				SM3Digest sm3 = new SM3Digest();
            	byte[] z = sm2Engine.Sm2GetZ(mechanism.getUserId(), p);
            	sm3.BlockUpdate(z, 0, z.length);
            	int len = 0;
            	byte[] buff = new byte[1024];
                do{
                	len = in.read(buff);
                	if(len > 0){
                		sm3.BlockUpdate(buff, 0, len);
                	}
                }while(len > 0);
                byte[] result = new byte[32];
                sm3.doFinal(result, 0);
		        SM2Result sm2Result = new SM2Result();
		        sm2Engine.Sm2Sign(result, priv, sm2Result);
		        if(S.equals("SM3withSM2Encryption_RAW"))
		        	rest = FidoUtil.convertSECP(sm2Result.r, sm2Result.s, mechanism);
		        else
		        	rest = Util.soft2HardSignData(sm2Result.r, sm2Result.s);
			} catch (Exception e) {
				throw new PKIException("8125", "signature operation failed", e);
			}
		}else if ("ECDSA_secp384r1_raw".equals(S) || "ECDSA_secp384r1_der".equals(S) ||  "ECDSA_secp256r1_raw".equals(S) || "ECDSA_secp256r1_der".equals(S) || "ECDSA_secp256k1_raw".equals(S) || "ECDSA_secp256k1_der".equals(S)) {
			try {
				// Reads the whole input until the end of the stream.
				byte[] m = Streams.readAll(in);
				
				// signType names a digest; when that mechanism is digestable the data is hashed
				// first, otherwise the raw bytes are signed as the ECDSA input.
				Mechanism signMech = new Mechanism(mechanism.getSignType());
				if(signMech.isDigestabled())
					m = digest(signMech, m);
				
				ECDSASigner eCDSASigner = new ECDSASigner();
				// The native type is the SEC curve name looked up for the domain parameters.
				X9ECParameters x9ECParameters = SECNamedCurves.getByName(mechanism.getNativeMechanismType());
				ECDomainParameters ecParams = new ECDomainParameters(x9ECParameters.getCurve(), x9ECParameters.getG(), x9ECParameters.getN(), x9ECParameters.getH());
				// The private scalar is taken from the key by ECDSAParser and bound to these
				// domain parameters.
				eCDSASigner.init(true,new ECPrivateKeyParameters(ECDSAParser.convertECDSAPriKey2BigInteger(key), ecParams));
				BigInteger[] bss = eCDSASigner.generateSignature(m);
				rest = FidoUtil.convertSECP(bss[0], bss[1], mechanism);
			} catch (Exception e) {
				throw new PKIException("8125", "signature operation failed", e);
			}
		}else {
			try {
	            Signature signature = JitSignature.getInstance(mechanism.getNativeMechanismType(), PROVIDER);
	            // Same fixed PSS parameters as the byte-array sign, so signatures from either form
	            // verify the same way.
	            if("SHA256withRSA/PSS_raw".equals(S) || "SHA256withRSA/PSS_der".equals(S)) {
					signature.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, PSSParameterSpec.TRAILER_FIELD_BC));
				}
	            signature.initSign(Parser.convertPrivateKey(key));
				int len = 0;
				byte[] buff = new byte[1024];
				do {
					len = in.read(buff);
					if (len > 0) {
						signature.update(buff, 0, len);
					}
				} while (len > 0);
				byte[] mm = signature.sign();
				if ("SHA256withRSA/PSS_raw".equals(S) || "SHA256withRSA/PSS_der".equals(S) || "SHA256withRSAEncryption_raw".equals(S) || "SHA256withRSAEncryption_der".equals(S)) {
					rest = FidoUtil.convertRSA(mm, mechanism);
				} else {
					rest = mm;
				}
				
			} catch (Exception e) {
				throw new PKIException("8125", "signature operation failed", e);
			}
		}
        return rest;
    }

    /**
     * Streaming counterpart of sign taking an InputStream; each branch decodes the format its sign
     * branch writes and returns false on a mismatch.
     */
    public boolean verifySign(Mechanism mechanism, JKey key, InputStream in, byte[] N)throws PKIException {
    	if(!mechanism.isSignabled())
            throw new PKIException("8126","Verify signature failed operation This operation does not support this type of mechanism " + mechanism.getMechanismType());
		String S = mechanism.getMechanismType();
		boolean rest = false;
		if(S.equals("SM3withSM2Encryption") || S.equals("SM3withSM2Encryption_RAW")) {
			try {
				SM2 sm2Engine = SM2.Instance();
				byte[] pub;
				if(S.equals("SM3withSM2Encryption_RAW"))
        			pub = key.getKey();
        		else
        			pub = Util.hardKey2SoftPubKey(key);
				ECPoint p =  sm2Engine.ecc_curve.decodePoint(pub);
				
				// Z is always prepended, computed from the decoded public point and the caller's
				// user id.
				SM3Digest sm3 = new SM3Digest();
				byte[] z = sm2Engine.Sm2GetZ(mechanism.getUserId(), p);
				sm3.BlockUpdate(z, 0, z.length);
				int len = 0;
				byte[] buff = new byte[1024];
				do{
					len = in.read(buff);
					if(len > 0){
						sm3.BlockUpdate(buff, 0, len);
					}
				}while(len > 0);
				byte[] result = new byte[32];
				sm3.doFinal(result, 0);
				
				SM2Result sm2Result;
				

				if(S.equals("SM3withSM2Encryption_RAW"))
					sm2Result = FidoUtil.deConvertSM2(N);
				else
					sm2Result = Util.Hard2softSignData(N);
				sm2Engine.Sm2Verify(result, p, sm2Result.r, sm2Result.s, sm2Result);
				rest = sm2Result.r.equals(sm2Result.R);
			} catch (Exception e) {
				throw new PKIException("8126", "Verify signature failed operation", e);
			}
		} else if ("ECDSA_secp384r1_raw".equals(S) || "ECDSA_secp384r1_der".equals(S) ||  "ECDSA_secp256r1_raw".equals(S) || "ECDSA_secp256r1_der".equals(S) || "ECDSA_secp256k1_raw".equals(S) || "ECDSA_secp256k1_der".equals(S)) {
			try {
				byte[] m = Streams.readAll(in);
				
				Mechanism signMech = new Mechanism(mechanism.getSignType());
				if(signMech.isDigestabled())
					m = digest(signMech, m);
				
				// DER public keys for the three curves are turned into raw point bytes before
				// decodePoint; raw variants are decoded as given.
				if ("ECDSA_secp384r1_der".equals(S) || "ECDSA_secp256r1_der".equals(S) || "ECDSA_secp256k1_der".equals(S)) {
					key = FidoUtil.derKey2RawKey(key);
				}
				
				ECDSASigner eCDSASigner = new ECDSASigner();
				X9ECParameters x9ECParameters = SECNamedCurves.getByName(mechanism.getNativeMechanismType());
				ECDomainParameters ecParams = new ECDomainParameters(x9ECParameters.getCurve(), x9ECParameters.getG(), x9ECParameters.getN(), x9ECParameters.getH());
				eCDSASigner.init(false,new ECPublicKeyParameters(ecParams.getCurve().decodePoint(key.getKey()), ecParams));
				
				// r and s are read back with FidoUtil.deConvertSECP, the counterpart of
				// convertSECP in sign.
				BigInteger[] bigIntegers = FidoUtil.deConvertSECP(N, mechanism);
				rest = eCDSASigner.verifySignature(m, bigIntegers[0], bigIntegers[1]);
			} catch (Exception e) {
				throw new PKIException("8126", "Verify signature failed operation", e);
			}
		}else {
			try {
	            Signature signature = JitSignature.getInstance(mechanism.getNativeMechanismType(), PROVIDER);
	            if("SHA256withRSA/PSS_raw".equals(S) || "SHA256withRSA/PSS_der".equals(S)) {
					signature.setParameter(new PSSParameterSpec("SHA-256", "MGF1", new MGF1ParameterSpec("SHA-256"), 32, PSSParameterSpec.TRAILER_FIELD_BC));
				}
	            // The FIDO RSA key reshaping matches the byte-array verifySign, so the same key
	            // bytes work in both.
	            if ("SHA256withRSA/PSS_raw".equals(S) || "SHA256withRSAEncryption_raw".equals(S)) {
            		key = FidoUtil.rawKey2DerKey(key, mechanism, mechanism.getKeyLength());
            	} else if ("SHA256withRSA/PSS_der".equals(S) || "SHA256withRSAEncryption_der".equals(S)) {
            		key = FidoUtil.simpleDerKey2StandardDerKey4RSA(key, mechanism);
            	}
	            signature.initVerify(Parser.convertPublicKey(key));
	            int len = 0;
	            byte[] buff = new byte[1024];
	            do {
	                len = in.read(buff);
	                if(len > 0)
	                    signature.update(buff, 0, len);
	            } while(len > 0);
	            byte[] mm = N;
			if ("SHA256withRSA/PSS_raw".equals(S) || "SHA256withRSA/PSS_der".equals(S) || "SHA256withRSAEncryption_raw".equals(S) || "SHA256withRSAEncryption_der".equals(S)) {
				mm = FidoUtil.deConvertRSA(N, mechanism);
			}
	            rest = signature.verify(mm);
	        }
	        catch(Exception e)
	        {
	            throw new PKIException("8126", "Verify signature failed operation", e);
	        }
		}
        return rest;
    }

    /**
     * SM2_RAW and the two SM4 modes read the stream into one array and reuse the byte-array
     * encrypt; other types stream through the private doCipher.
     */
    public byte[] encrypt(Mechanism mechanism, JKey key, InputStream in)throws PKIException{
    	String S = mechanism.getMechanismType();
    	if (S.equals("SM2_RAW") || S.equals("SM4_ECB") || S.equals("SM4_CBC")){
    		try {
    			// Only as many bytes as in.available() reports are taken, in a single read call,
    			// so the stream must expose its whole content that way, as a ByteArrayInputStream
    			// does.
    			byte[] buff = new byte[in.available()];
                in.read(buff);
    			return encrypt(mechanism, key, buff);
    		} catch (Exception e) {
    			throw new PKIException(PKI23ExceptionMessage.PK23E8120, e);
    		}
        }else{
        	try {
        		return doCipher(mechanism, key, true, in);
        	} catch (Exception e) {
        		throw new PKIException(PKI23ExceptionMessage.PK23E8120, e);
        	}
        }
    }

    /**
     * Same split as the stream encrypt: SM2_RAW and the SM4 modes read one array for the
     * byte-array decrypt, others stream through doCipher.
     */
    public byte[] decrypt(Mechanism mechanism, JKey key, InputStream in)throws PKIException
    {
    	String S = mechanism.getMechanismType();
    	if (S.equals("SM2_RAW") || S.equals("SM4_ECB") || S.equals("SM4_CBC")){
    		try {
    			// Same single read sized by in.available() as the stream encrypt.
    			byte[] buff = new byte[in.available()];
                in.read(buff);
    			return decrypt(mechanism, key, buff);
    		} catch (Exception e) {
    			throw new PKIException(PKI23ExceptionMessage.PK23E8121, e);
    		}
        }else{
        	try {
        		return doCipher(mechanism, key, false, in);
        	} catch (Exception e) {
        		throw new PKIException(PKI23ExceptionMessage.PK23E8121, e);
        	}
        }
    }

    public long encrypt(Mechanism mechanism, JKey key, InputStream in, OutputStream out)throws PKIException{
        try
        {
        	String S = mechanism.getMechanismType();
        	// Counted as an int and widened on return, so the total written must fit in an int.
        	int out_len = 0;
        	if(S.equals("SM2_RAW") || S.equals("SM4_ECB") || S.equals("SM4_CBC")){
        		int inLen = 0;
        		byte[] buff = new byte[1024];
        		// Each read chunk of up to 1024 bytes is encrypted on its own and the results are
        		// concatenated. For SM4, decrypt(in, out) can only undo this if its own reads return
        		// the same chunk boundaries.
        		do {
                    inLen = in.read(buff);
                    if(inLen > 0) {
                    	byte[] inN = new byte[inLen];
                    	System.arraycopy(buff, 0, inN, 0, inLen);
                    	// Every chunk reuses the same mechanism, so SM4_CBC chunks all start from
                    	// the IV held in its CBCParam.
                    	byte[] mm = encrypt(mechanism, key, inN);
                        out_len += mm.length;
                        out.write(mm);
                    }
        		} while(inLen > 0);
        	}else{
        		// Other types stream through one JCA cipher, which keeps its own state across
        		// chunks, and the returned count is what that cipher wrote.
        		out_len = doCipher(mechanism, key, true, in, out);
        	}
            return out_len;
		} catch (Exception e) {
			throw new PKIException(PKI23ExceptionMessage.PK23E8120, e);
		}
    }

    public long decrypt(Mechanism mechanism, JKey key, InputStream in, OutputStream out)throws PKIException{
        try
        {
        	String S = mechanism.getMechanismType();
        	int out_len = 0;
        	if(S.equals("SM2_RAW")){
        		// An SM2 piece from encrypt(in, out) is a DER sequence whose length varies with its
        		// coordinates, so each piece is read whole and decrypted on its own.
        		ASN1InputStream pieces = new ASN1InputStream(in);
        		for(DERObject piece = pieces.readObject(); piece != null; piece = pieces.readObject()) {
        			// Each DER object is re-encoded to bytes so the byte-array decrypt can parse
        			// it.
        			byte[] mm = decrypt(mechanism, key, Parser.writeDERObj2Bytes(piece));
        			out_len += mm.length;
        			out.write(mm);
        		}
        	}else if(S.equals("SM4_ECB") || S.equals("SM4_CBC")){
        		int inLen = 0;
        		// A padded SM4 chunk from encrypt(in, out) is 1040 bytes (1024 plus a padding block).
        		byte[] buff = new byte[mechanism.isPad() ? 1040 : 1024];
        		// Example: 2500 bytes encrypted with padding arrive as pieces of 1040, 1040 and
        		// 464 bytes; reads of up to 1040 bytes line up with them only when each read fills
        		// the buffer.
        		do {
                    inLen = in.read(buff);
                    if(inLen > 0) {
                    	byte[] inN = new byte[inLen];
                    	System.arraycopy(buff, 0, inN, 0, inLen);
                    	byte[] mm = decrypt(mechanism, key, inN);
                        out_len += mm.length;
                        out.write(mm);
                    }
        		} while(inLen > 0);
        	}else{
        		out_len = doCipher(mechanism, key, false, in, out);
        	}
            return out_len;
		} catch (Exception e) {
			throw new PKIException(PKI23ExceptionMessage.PK23E8121, e);
		}
    }

    /**
     * Streams input into a JCA cipher and collects all output in memory. Unlike the byte-array
     * doCipher it looks the cipher up by the plain mechanism type, recognises only CBC and PBE
     * parameters, and applies no PBOC padding.
     */
    private byte[] doCipher(Mechanism mechanism, JKey key,boolean mode, InputStream in)
    		throws Exception{
    	String mechanismType = mechanism.getMechanismType();
    	javax.crypto.Cipher cipher = JitCipher.getInstance(mechanismType, PROVIDER);
    	
    	int opmode = javax.crypto.Cipher.ENCRYPT_MODE;
		if(!mode)
			opmode = javax.crypto.Cipher.DECRYPT_MODE;
		
		// A PBE name containing "CBC" skips this branch and takes the PBE branch with its
		// PBEParam.
		if(mechanismType.indexOf("CBC") != -1 && mechanismType.indexOf("PBE") == -1){
			CBCParam param = (CBCParam)mechanism.getParam();
			if(param == null)
    			throw new PKIException("CBC parameter is empty");
			IvParameterSpec ivSpec = new IvParameterSpec(param.getIv());
			cipher.init(opmode, Parser.convertKey(key), ivSpec);
		}else if(mechanismType.indexOf("PBE") != -1) {
        	PBEParam param = (PBEParam)mechanism.getParam();
        	if(param == null)
    			throw new PKIException("PBE parameter is empty");
        	PBEParameterSpec pbeParamSpec = new PBEParameterSpec(param.getSalt(), param.getIterations());
        	cipher.init(opmode, Parser.convertKey(key), pbeParamSpec);
        }else{
			cipher.init(opmode, Parser.convertKey(key));
		}
    	// Output is buffered in full, so memory grows with the size of the input.
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	byte[] buff = new byte[1024];
    	int inLen = 0;
    	do {
    		inLen = in.read(buff);
    		if(inLen > 0){
    			byte[] mm = cipher.update(buff, 0, inLen);
    			// update yields null while the input does not yet fill a block
    			if(mm != null)
    				out.write(mm);
    		}
    	} while(inLen > 0);
    	// doFinal emits the last partial block together with any padding.
    	out.write(cipher.doFinal());
    	return out.toByteArray();
    }

    /**
     * Same cipher setup as the InputStream overload, but each update is written straight to out
     * and the total byte count written is returned.
     */
    private int doCipher(Mechanism mechanism, JKey key,boolean mode, InputStream in, OutputStream out)
    		throws Exception{
    	String mechanismType = mechanism.getMechanismType();
    	javax.crypto.Cipher cipher = JitCipher.getInstance(mechanismType, PROVIDER);
    	
    	int opmode = javax.crypto.Cipher.ENCRYPT_MODE;
		if(!mode)
			opmode = javax.crypto.Cipher.DECRYPT_MODE;
		
		if(mechanismType.indexOf("CBC") != -1 && mechanismType.indexOf("PBE") == -1){
			CBCParam param = (CBCParam)mechanism.getParam();
			if(param == null)
    			throw new PKIException("CBC parameter is empty");
			IvParameterSpec ivSpec = new IvParameterSpec(param.getIv());
			cipher.init(opmode, Parser.convertKey(key), ivSpec);
		}else if(mechanismType.indexOf("PBE") != -1) {
        	PBEParam param = (PBEParam)mechanism.getParam();
        	if(param == null)
    			throw new PKIException("PBE parameter is empty");
        	PBEParameterSpec pbeParamSpec = new PBEParameterSpec(param.getSalt(), param.getIterations());
        	cipher.init(opmode, Parser.convertKey(key), pbeParamSpec);
        }else{
			cipher.init(opmode, Parser.convertKey(key));
		}
    	byte[] buff;
    	int inLen=0;
    	int out_len = 0;
    	do {
    		// A fresh buffer is read each round and trimmed to the bytes actually read, so update
    		// receives exactly inLen bytes.
    		buff = new byte[1024];
    		inLen = in.read(buff);
    		if(inLen > 0){
    			byte[] tmp = new byte[inLen];
    			System.arraycopy(buff, 0, tmp, 0, inLen);
    			byte[] mm = cipher.update(tmp);
    			// update yields null while the input does not yet fill a block
    			if(mm != null){
    				out_len += mm.length;
    				out.write(mm);
    			}
            }
        } while(inLen > 0);    
        //添加最后一部分密文
    	byte[] mm = cipher.doFinal();
    	out_len += mm.length;
    	out.write(mm);
    	return out_len;
    }

    /**
     * Completes multi-part decryption started by decryptInit. For SM4 the buffered bytes plus
     * inBuffer are decrypted in one call with the context's padding setting; other types finish
     * the JCA cipher stored in the handle.
     */
    public byte[] decryptFinal(JHandle jHandle, Mechanism mechanism, byte[] inBuffer)
        throws PKIException
    {
    	String S = mechanism.getMechanismType();
    	
    	if (S.equals("SM4_ECB") || S.equals("SM4_CBC")) {
			
	    	try {
            	// The handle's buffer holds what decryptUpdate has not yet processed; getAll
            	// yields it together with this last piece as the input for the SM4 call.
            	jHandle.getBuffer().put(inBuffer);
            	inBuffer = jHandle.getBuffer().getAll();
				
	            SM4 sm4 = jHandle.getSm4();
	            Sm4_Context ctx = jHandle.getCtx();
	            byte[] output = null;
	            //判断是不是分组的倍数
	            if (inBuffer.length % 16 != 0)
	    			throw new PKIException(PKI23ExceptionMessage.PK23E8121, "sourceData lens error.");
	            else{
	    		    if (S.equals("SM4_ECB")) 
						output = sm4.sm4_crypt_ecb(ctx, inBuffer);
	    			else {
	    				// The IV comes from the mechanism passed to this call, not from the
	    				// handle, so callers must pass the same CBC mechanism to every step.
	    				CBCParam cbcParam = (CBCParam)mechanism.getParam();
	    				if(cbcParam == null)
	    					throw new PKIException("CBC parameter is empty");
	    				output = sm4.sm4_crypt_cbc(ctx, cbcParam.getIv(), inBuffer);
	    			}
	    	    }
	            return output;
			} catch (Exception e) {
                throw new PKIException(PKI23ExceptionMessage.PK23E8121, e);
			}
		}else {
			if(S.equals("SM2_RAW")){
			   throw new PKIException(PKI23ExceptionMessage.PK23E8121, "unsupport sm2 init");
			}else{
				try {		
			        javax.crypto.Cipher c = jHandle.getSoftLibHandle();		  
			        return c.doFinal(inBuffer);
				} catch (Exception e) {
	                throw new PKIException(PKI23ExceptionMessage.PK23E8121, e);
				}
			}
		}		
    }

    /**
     * Prepares a JHandle for decryptUpdate and decryptFinal. SM4 gets an engine and a context
     * keyed for decryption with padding from isPad; other JCA types get an initialised Cipher.
     * SM2_RAW is refused.
     */
    public JHandle decryptInit(Mechanism mechanism, JKey key)
        throws PKIException
    {
    	try {
	    	String S = mechanism.getMechanismType();
			if (S.equals("SM4_ECB") || S.equals("SM4_CBC")) {			
				try { 
					Sm4_Context ctx = new Sm4_Context();
					SM4 sm4 = new SM4(); 
					ctx.isPadding = mechanism.isPad();		
					sm4.sm4_setkey_dec(ctx, key.getKey());
					JHandle result = new JHandle();
					result.setSm4(sm4);
					result.setMech(mechanism);
					result.setCtx(ctx);
		    	return result;
		} catch (Exception e) {
			throw new PKIException(PKI23ExceptionMessage.PK23E8121, e);
				}
			}else {
				if(S.equals("SM2_RAW"))
					throw new PKIException(PKI23ExceptionMessage.PK23E8121, "unsupport sm2 init");
				else{
	    	    	javax.crypto.Cipher cipher = JitCipher.getInstance(mechanism.getMechanismType(), PROVIDER);
	    	    	// PBE is checked before CBC, so a PBE name containing CBC still gets PBE
	    	    	// parameters.
	    	    	if(S.indexOf("PBE") != -1) {
		            	PBEParam param = (PBEParam)mechanism.getParam();
		            	if(param == null)
		        			throw new PKIException("PBE parameter is empty");
		            	PBEParameterSpec pbeParamSpec = new PBEParameterSpec(param.getSalt(), param.getIterations());
		            	cipher.init(javax.crypto.Cipher.DECRYPT_MODE, Parser.convertKey(key), pbeParamSpec);
		            }else if(S.indexOf("CBC") != -1){
		            	CBCParam param = (CBCParam)mechanism.getParam();
		        		if(param == null)
		        			throw new PKIException("CBC parameter is empty");
		        		IvParameterSpec ivSpec = new IvParameterSpec(param.getIv());
		                cipher.init(javax.crypto.Cipher.DECRYPT_MODE, Parser.convertKey(key), ivSpec);
	    	    	}else
	    	    		cipher.init(javax.crypto.Cipher.DECRYPT_MODE, Parser.convertKey(key));
	    	    	// Unlike encryptInit, no mechanism is stored on this handle; the decrypt steps
	    	    	// dispatch on their mechanism argument instead.
	    	    	return new JHandle(0,cipher);
				}
			}	
		} catch (Exception e) {
               throw new PKIException(PKI23ExceptionMessage.PK23E8121, e);
		}
    }

    /**
     * Feeds one piece of ciphertext. For SM4 only what getBlock releases from the handle's buffer
     * is decrypted; when it returns null nothing is processed and null is returned, so callers
     * must treat null as no output yet.
     */
    public byte[] decryptUpdate(JHandle jHandle, Mechanism mechanism, byte[] inBuffer)
        throws PKIException
    {
    	String S = mechanism.getMechanismType();
    	
		if (S.equals("SM4_ECB") || S.equals("SM4_CBC")) {			
	    	try {
	        	jHandle.getBuffer().put(inBuffer);
	        	inBuffer = jHandle.getBuffer().getBlock();
	        	if(inBuffer == null)
	        		return null;
	        	
	            SM4 sm4 = jHandle.getSm4();
	            Sm4_Context ctx = jHandle.getCtx();
	            byte[] output = null;
	            
	            // Padding is switched off for intermediate blocks and restored afterwards, so only
	            // decryptFinal handles padding on the last block.
	            boolean isPad = ctx.isPadding;
	            ctx.isPadding = false;
	            if (S.equals("SM4_ECB")) 
				    output = sm4.sm4_crypt_ecb(ctx, inBuffer);
				else {
				    CBCParam cbcParam = (CBCParam)mechanism.getParam();
				    if(cbcParam == null)
				    	throw new PKIException("CBC parameter is empty");
					output = sm4.sm4_crypt_cbc(ctx, cbcParam.getIv(), inBuffer);
				}
	    	    
	            ctx.isPadding = isPad;
	            return output;
			} catch (Exception e) {
                throw new PKIException(PKI23ExceptionMessage.PK23E8121, e);
			}
		}else{
			if(S.equals("SM2_RAW")){
			   throw new PKIException(PKI23ExceptionMessage.PK23E8121, "unsupport sm2 init");
			}else{
				try {
			        javax.crypto.Cipher c = jHandle.getSoftLibHandle();
			        // Cipher.update may return null when the input does not complete a block.
			        return c.update(inBuffer);
				} catch (Exception e) {
	                throw new PKIException(PKI23ExceptionMessage.PK23E8121, e);
				}
			}
		}		
    }

    /**
     * Finishes multi-part encryption. Dispatch uses the mechanism stored on the handle by
     * encryptInit, compared with the Mechanisms constants, while the CBC IV is read from the
     * mechanism argument.
     */
    public byte[] encryptFinal(JHandle jHandle, Mechanism mechanism, byte[] inBuffer)
        throws PKIException
    {
    	Mechanism m = jHandle.getMech();
    	if(m == null)
    		throw new PKIException(PKI23ExceptionMessage.PK23E8120, " mech is null");	
    	if(m.equals(Mechanisms.SM4_ECB) || m.equals(Mechanisms.SM4_CBC)) {
			
	    	try {
            	jHandle.getBuffer().put(inBuffer);
            	inBuffer = jHandle.getBuffer().getAll();
				
	            SM4 sm4 = jHandle.getSm4();
	            Sm4_Context ctx = jHandle.getCtx();
	            // Without padding the buffered total must be a whole number of 16-byte blocks;
	            // with padding on, the length check is skipped.
	            byte[] output = null;
	            //判断是不是分组的倍数
	            if (inBuffer.length % 16 != 0 && !ctx.isPadding)
					throw new PKIException(PKI23ExceptionMessage.PK23E8120, "sourceData lens error.");
	            else{
	               if (m.equals(Mechanisms.SM4_ECB)) 
				       output = sm4.sm4_crypt_ecb(ctx, inBuffer);
				   else {
				       CBCParam cbcParam = (CBCParam)mechanism.getParam();
				       if(cbcParam == null)
				    	   throw new PKIException("CBC parameter is empty");
					   output = sm4.sm4_crypt_cbc(ctx, cbcParam.getIv(), inBuffer);
				   }
	    	    }
	            return output;
			} catch (Exception e) {
                throw new PKIException(PKI23ExceptionMessage.PK23E8120, e);
			}
		}else {
		    if(m.equals(Mechanisms.SM2_RAW)){
			   throw new PKIException(PKI23ExceptionMessage.PK23E8120, "unsupport sm2 init");
			}else{
				try {		
			        javax.crypto.Cipher c = jHandle.getSoftLibHandle();		  
			        return c.doFinal(inBuffer);
				} catch (Exception e) {
	                throw new PKIException(PKI23ExceptionMessage.PK23E8120, e);
				}
			}
		}
    }

    /**
     * Prepares a JHandle for encryptUpdate and encryptFinal. The mechanism is stored on the handle
     * in both branches because those methods read it back and refuse a handle without one.
     */
    public JHandle encryptInit(Mechanism mechanism, JKey key)
        throws PKIException
    {
    	try {
	    	String S = mechanism.getMechanismType();
	    	if (S.equals("SM4_ECB") || S.equals("SM4_CBC")) {			
				try { 
					Sm4_Context ctx = new Sm4_Context();
					SM4 sm4 = new SM4(); 
					ctx.isPadding = mechanism.isPad();		
					sm4.sm4_setkey_enc(ctx, key.getKey());
					JHandle result = new JHandle();
					result.setSm4(sm4);
					result.setMech(mechanism);
					result.setCtx(ctx);
		    	return result;
		} catch (Exception e) {
			throw new PKIException(PKI23ExceptionMessage.PK23E8120, e);
				}
			}else {
				if(S.equals("SM2_RAW"))
					throw new PKIException(PKI23ExceptionMessage.PK23E8120, "unsupport sm2 init");
				else{
	    	    	javax.crypto.Cipher cipher = JitCipher.getInstance(mechanism.getMechanismType(), PROVIDER);
	    	    	if(S.indexOf("PBE") != -1) {
		        	PBEParam param = (PBEParam)mechanism.getParam();
		        	if(param == null)
		    			throw new PKIException("PBE parameter is empty");
		        	PBEParameterSpec pbeParamSpec = new PBEParameterSpec(param.getSalt(), param.getIterations());
		        	cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, Parser.convertKey(key), pbeParamSpec);
	    	       }else if(S.indexOf("CBC") != -1){
    	    	   	CBCParam param = (CBCParam)mechanism.getParam();
    	    	   	if(param == null)
    		    		throw new PKIException("CBC parameter is empty");
    	    	   	IvParameterSpec ivSpec = new IvParameterSpec(param.getIv());
    	           	cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, Parser.convertKey(key), ivSpec);
	    	       }else
		        	cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, Parser.convertKey(key));
	    	    	JHandle result = new JHandle(0,cipher);
	    	    	result.setMech(mechanism);
	    	    	return result;
		        }
			}	
		} catch (Exception e) {
               throw new PKIException(PKI23ExceptionMessage.PK23E8120, e);
		}
    }

    /**
     * Same buffering as decryptUpdate: for SM4 only the blocks getBlock releases are encrypted,
     * with padding off for the call, and null is returned when none are ready.
     */
    public byte[] encryptUpdate(JHandle jHandle, Mechanism mechanism, byte[] inBuffer)
        throws PKIException
    {
    	Mechanism m = jHandle.getMech();
    	if(m == null)
    		throw new PKIException(PKI23ExceptionMessage.PK23E8120, " mech is null");
    	if(m.equals(Mechanisms.SM4_ECB) || m.equals(Mechanisms.SM4_CBC)) {			
	    	try {
	        	jHandle.getBuffer().put(inBuffer);
	        	inBuffer = jHandle.getBuffer().getBlock();
	        	if(inBuffer == null)
	        		return null;
	        	
	            SM4 sm4 = jHandle.getSm4();
	            Sm4_Context ctx = jHandle.getCtx();
	            byte[] output = null;
	            
	            boolean isPad = ctx.isPadding;
	            ctx.isPadding = false;
	            if (m.equals(Mechanisms.SM4_ECB)) 
				    output = sm4.sm4_crypt_ecb(ctx, inBuffer);
				else  {
				    CBCParam cbcParam = (CBCParam)mechanism.getParam();
				    if(cbcParam == null)
				    	throw new PKIException("CBC parameter is empty");
					output = sm4.sm4_crypt_cbc(ctx, cbcParam.getIv(), inBuffer);
				}
	    	    
	            ctx.isPadding = isPad;
	            return output;
			} catch (Exception e) {
                throw new PKIException(PKI23ExceptionMessage.PK23E8120, e);
			}
		}else{
			if(m.equals(Mechanisms.SM2_RAW)){
			   throw new PKIException(PKI23ExceptionMessage.PK23E8120, "unsupport sm2 init");
			}else{
				try {
			        javax.crypto.Cipher c = jHandle.getSoftLibHandle();
			        return c.update(inBuffer);
				} catch (Exception e) {
	                throw new PKIException(PKI23ExceptionMessage.PK23E8120, e);
				}
			}
		}
    }
    
    public String getCfgTagName() throws PKIException {
		return tag;
    }

    public void setCfgTag(PKIToolConfig CfgTag) throws PKIException {
		this.CfgTag = CfgTag;
    }

	public PKIToolConfig getCfgTag() throws PKIException {
		return CfgTag;
	}

	/**
	 * Envelope-encrypts inputData: the data is encrypted with the symmetric key RWK under KTWK,
	 * and RWK itself is encrypted under key with mech. KTWK must be one of the listed DES, DESede,
	 * AES or SM4 types and mech either RSA PKCS#1 or SM2_RAW. Returns a two-element list with the
	 * encrypted data at index 0 and the encrypted key at index 1.
	 */
	public List<byte[]> WrapKeyEnc(JKey key, JKey RWK, Mechanism mech, Mechanism KTWK, byte[] inputData) throws PKIException {		
		String EncMech = KTWK.getMechanismType();    	
		String KTWKMech = mech.getMechanismType();      	
		if (!(EncMech.equals("DES/CBC/PKCS7Padding") ||                
				EncMech.equals("DES/ECB/PKCS7Padding") ||                
				EncMech.equals("DESede/ECB/PKCS7Padding") ||                
				EncMech.equals("DESede/CBC/PKCS7Padding") ||                
				EncMech.equals("AES/ECB/PKCS7Padding") ||                
				EncMech.equals("AES/CBC/PKCS7Padding") ||                
				EncMech.equals("SM4_CBC") || 
				EncMech.equals("SM4_ECB"))) {    		
			throw new PKIException(PKI23ExceptionMessage.PK23E8120, 
	    			" This operation does not support this type of mechanism "+ EncMech);				}    	
		
		if (!(KTWKMech.equals("RSA/ECB/PKCS1PADDING") ||                
				KTWKMech.equals("SM2_RAW"))) {    		
			throw new PKIException(PKI23ExceptionMessage.PK23E8120, 
	    			" This operation does not support this type of mechanism "+ KTWKMech);				}   		
		
		// With no RWK supplied a fresh key is generated for KTWK's algorithm:
		// AES/CBC/PKCS7Padding, for example, maps to an AES key of 128 bits, and the SM4 types to
		// 16 random bytes.
		if (RWK == null) {    		
			Mechanism temp = encMech2genMech(KTWK); 
			RWK = generateKey(temp, getSysKeyLen(KTWK));    		
		} 
		// The key is wrapped before the data is encrypted; a failure in either step throws before
		// the list is built.
		byte[] encKey = encrypt(mech, key, RWK.getKey());
		byte[] encData = encrypt(KTWK, RWK, inputData);		
		List list = new ArrayList();    	
		list.add(encData);    	
		list.add(encKey);    		
		return list;
	}

	/**
	 * Returns SM3 of Z followed by msg when isSignZ is set, otherwise SM3 of msg alone; Z is
	 * derived from the id in Z and the point p, which may be null only when isSignZ is false.
	 */
	private byte[] getDigforSign(byte[] msg, ECPoint p, byte[] Z,  boolean isSignZ) throws PKIException{
		SM3Digest sm3 = new SM3Digest();
		if(isSignZ){
			byte[] z = SM2.Instance().Sm2GetZ(Z, p);
        	sm3.BlockUpdate(z, 0, z.length);
		}
        sm3.BlockUpdate(msg, 0, msg.length);
        
        byte[] result = new byte[32];
        sm3.doFinal(result, 0);
        return result;
	}
	/**
	 * 根据传入的加密mechanism 返回生成传入mechanism所需key的mechanism
	 * @param mech 加密mechanism
	 * @return 生成key的mechanism
	 */	
	public Mechanism encMech2genMech(Mechanism mech) throws PKIException{    
		if(mech == null) return null;
		
    	// Returns null for a null mechanism and for any type not listed; symmetric cipher types
    	// map to their key algorithm, RSA PKCS#1 to RSA and SM2_RAW to SM2.
    	String type = mech.getMechanismType();    	    	
    	if(type.equals("SF33_ECB") || type.equals("SF33_CBC")){    		
    		return new Mechanism("SF33");    	
    	    } 
    	else if(type.equals("DES/ECB/PKCS7Padding") ||                
    			type.equals("DES/CBC/PKCS7Padding")){    		
    		return new Mechanism("DES");    	
    		}    	
    	else if(type.equals("DESede/ECB/PKCS7Padding") ||                
    			type.equals("DESede/CBC/PKCS7Padding")){    		
    		return new Mechanism("DESede");    	
    		}    	
    	else if(type.equals("AES/ECB/PKCS7Padding") ||                
    			type.equals("AES/CBC/PKCS7Padding")){    		
    		return new Mechanism("AES");    	
    		}    	
    	else if(type.equals("SCB2_ECB") ||                
    			type.equals("SCB2_CBC")){    		
    		return new Mechanism("SCB2");    	
    		}     	
    	else if(type.equals("SM4_ECB") ||                
    			type.equals("SM4_CBC")){    		
    		return new Mechanism("SM4");    	
    		}    	
    	else if(type.equals("RSA/ECB/PKCS1PADDING")){    		
    		return new Mechanism("RSA");    	
    		}    	
    	else if(type.equals("SM2_RAW")){    		
    		return new Mechanism("SM2");    	
    		}
		return null;
    }
	/**
	 * Key length in bits for generateKey: 64 for DES, 192 for DESede, 128 for AES, SCB2, SM4 and
	 * SF33, and 0 for anything else, including a null mechanism. SM4 ignores it because
	 * generateKey makes 16 bytes regardless.
	 */
	private int getSysKeyLen(Mechanism mech) throws PKIException{    
		if(mech == null) return 0;
		
    	String type = mech.getMechanismType();    	    	
    	if(type.equals("SF33_ECB") || type.equals("SF33_CBC")){    		
    		return 128;    	
    	    } 
    	else if(type.equals("DES/ECB/PKCS7Padding") ||                
    			type.equals("DES/CBC/PKCS7Padding")){    		
    		return 64;    	
    		}    	
    	else if(type.equals("DESede/ECB/PKCS7Padding") ||                
    			type.equals("DESede/CBC/PKCS7Padding")){    		
    		return 192;    	
    		}    	
    	else if(type.equals("AES/ECB/PKCS7Padding") ||                
    			type.equals("AES/CBC/PKCS7Padding") ||                
    			type.equals("SCB2_ECB") ||                                
    			type.equals("SCB2_CBC") ||                               
    			type.equals("SM4_ECB") ||                                
    			type.equals("SM4_CBC")){    		
    		return 128;    	
    		}     	
    	
		return 0;
    } 
	/**
	 * Builds the SM2 enveloped-key structure, only for SM4_ECB wrapping and null otherwise: a BER
	 * SEQUENCE of the SM4 AlgorithmIdentifier, the encrypted symmetric key parsed as an ASN.1
	 * SEQUENCE, the public key as a BIT STRING and the encrypted private key as a BIT STRING.
	 */
	private byte[] getSM2EnvedKey(Mechanism mech, byte[] raKey, byte[] pubKey, byte[] encPrvKey) throws PKIException{
		if (mech.getMechanismType().equals("SM4_ECB")) {  
			  
	    	AlgorithmIdentifier smSysKey = new AlgorithmIdentifier(PKCSObjectIdentifiers.gm_SM4);    	
	    	ASN1InputStream ain = new ASN1InputStream(new ByteArrayInputStream(raKey));    	
	    	ASN1EncodableVector v = new ASN1EncodableVector();    	
	    	try {        	
	    		// raKey must parse as an ASN.1 SEQUENCE, as the DER pieces produced by SM2_RAW
	    		// encryption do; other content fails the cast.
	    		ASN1Sequence seq = (ASN1Sequence) ain.readObject();        	
	    		DERBitString encPublic = new DERBitString(encPrvKey);        	
	    		DERBitString pubKeyDoing = new DERBitString(pubKey);        	
	    		v.add(smSysKey);       
	    		v.add(seq);        	
	    		v.add(pubKeyDoing);        	
	    		v.add(encPublic);    	
    		} catch (IOException e) {        	
    			throw new PKIException(PKI23ExceptionMessage.PK23E8120,e);    	
    			}    	
    		return Parser.writeDERObj2Bytes(new BERSequence(v));
    	}
		return null;
    }
	
	/**
	 * Wraps an SM2 private key: the scalar is placed as 32 bytes after 32 zero bytes, this 64-byte
	 * block is encrypted by WrapKeyEnc under KTWK with padding off, and the result is packed with
	 * the public key into the enveloped structure.
	 */
	public byte[] WrapPriKey(JKey key, JKey RWK, Mechanism mech, Mechanism KTWK, JKey PrivateKey) throws PKIException {		
		BigInteger b = null;
		try {
			b = Util.hardKey2SoftPrivKey(PrivateKey);		
		} catch (Exception e) {
			throw new PKIException(PKI23ExceptionMessage.PK23E8120,e);		
		}
		// byteconvert32 gives the 32-byte form of the scalar, which is copied into positions 32 to
		// 63 of input.
		byte[] prikey = Util.byteconvert32(b);	
		byte[] input = new byte[prikey.length + 32];	
		for (int i = 0; i < 32; i++) {    		
			input[i] = 0;    	
		}    	
		System.arraycopy(prikey, 0, input, 32, 32);	
		// Padding is turned off on the caller's KTWK object itself and stays off after return; 64
		// bytes already fill four 16-byte blocks.
		KTWK.setPad(false);		
		List<byte[]> result = WrapKeyEnc(key, RWK, mech, KTWK, input);		
		byte[] enckey = result.get(0);		
		// The public key is recomputed as the generator times the scalar and encoded uncompressed
		// as 0x04 followed by X and Y, 65 bytes on a 256-bit curve.
		return getSM2EnvedKey(KTWK, result.get(1), 
				SM2.Instance().ecc_point_g.multiply(b).getEncoded(false), 
				enckey);
	}
	
	/**
	 * Same as the other overload, but the public key comes from pubKey, converted with
	 * Util.hardKey2SoftPubKey, instead of being recomputed.
	 */
	public byte[] WrapPriKey(JKey key, JKey RWK, Mechanism mech, Mechanism KTWK, JKey PrivateKey, JKey pubKey) throws PKIException {		
		BigInteger b = null;
		try {
			b = Util.hardKey2SoftPrivKey(PrivateKey);		
		} catch (Exception e) {
			throw new PKIException(PKI23ExceptionMessage.PK23E8120,e);		
		}
		byte[] prikey = Util.byteconvert32(b);	
		byte[] input = new byte[prikey.length + 32];	
		for (int i = 0; i < 32; i++) {    		
			input[i] = 0;    	
		}    	
		System.arraycopy(prikey, 0, input, 32, 32);	
		KTWK.setPad(false);		
		List<byte[]> result = WrapKeyEnc(key, RWK, mech, KTWK, input);		
		byte[] enckey = result.get(0);		
		return getSM2EnvedKey(KTWK, result.get(1), 
				Util.hardKey2SoftPubKey(pubKey), 
				enckey);
	}

	/**
	 * Starts a multi-part signature. SM3withSM2Encryption is hashed incrementally in SM3 state
	 * stored on the handle with Z already absorbed; every other type, including the RAW SM2
	 * variant, uses a JCA Signature found by the plain mechanism type.
	 */
	public JHandle SignInit(Mechanism mech, JKey prvKey) throws PKIException {
		if(null == mech || null == prvKey)
			throw new PKIException("8125", "null == mechanism || null == prvKey");
		
		String S = mech.getMechanismType();    		
		if(!mech.isSignabled())
            throw new PKIException("8125","signature operation failed This operation does not support this type of mechanism " + S);
		
		JHandle init = new JHandle();
		init.setKey(prvKey);
		init.setMech(mech);
		
		if(S.equals("SM3withSM2Encryption")) {
        	SM2 sm2Engine = SM2.Instance();
        	try {
				BigInteger priv = Util.hardKey2SoftPrivKey(prvKey);
				ECPoint p =  sm2Engine.ecc_point_g.multiply(priv);
				SM3Digest sm3 = new SM3Digest();
            	// Z here always uses the fixed user id 1234567812345678 rather than
            	// mech.getUserId(), so a verifier must derive Z from the same id for the signature
            	// to match.
            	byte[] z = sm2Engine.Sm2GetZ("1234567812345678".getBytes(), p);
            	sm3.BlockUpdate(z, 0, z.length);
            	
            	init.setSm3(sm3);
			} catch (Exception e) {
				throw new PKIException("8125", "signature operation failed", e);
			}
		}else {
			try {
	            Signature signature = JitSignature.getInstance(S, PROVIDER);
				signature.initSign(Parser.convertPrivateKey(prvKey));
				init.setSignature(signature);
			} catch (Exception e) {
				throw new PKIException("8125", "signature operation failed", e);
			}
		}
		
		return init;
	}

	/**
	 * Appends data to whichever state SignInit stored, so SignInit must have run on this handle
	 * first.
	 */
	public void SignUpdate(JHandle init, byte[] data) throws PKIException {
		Mechanism mech = init.getMech();
		if(null == mech)
			throw new PKIException("8125", "null == mechanism");

		if(mech.getMechanismType().equals("SM3withSM2Encryption")) {
        	SM3Digest sm3 = init.getSm3();
        	if(null == sm3)
    			throw new PKIException("8125", "null == sm3");
        	
        	sm3.BlockUpdate(data, 0, data.length);
		}else {
			try {
	            Signature signature = init.getSignature();
	            signature.update(data, 0, data.length);
			} catch (Exception e) {
				throw new PKIException("8125", "signature operation failed", e);
			}
		}
	}

	/**
	 * Passes 0, which skips the length check in the two-argument form.
	 */
	public byte[] SignFinal(JHandle init)throws PKIException{
		return SignFinal(init, 0);
	}
	/**
	 * Finishes a multi-part signature. For SM2 the 32-byte SM3 hash is signed with the handle's
	 * private key; an expandLength from 70 to 72 forces the encoded signature to exactly that many
	 * bytes.
	 */
	public byte[] SignFinal(JHandle init, int expandLength)throws PKIException {
		Mechanism mech = init.getMech();
		if(null == mech)
			throw new PKIException("8125", "null == mechanism");

		if(mech.getMechanismType().equals("SM3withSM2Encryption")) {
        	SM3Digest sm3 = init.getSm3();
        	JKey key = init.getKey();
        	if(null == sm3 || null == key)
    			throw new PKIException("8125", "null == sm3 || null == prvKey");
        	
        	try {
    			byte[] result = new byte[32];
                sm3.doFinal(result, 0);
                
				BigInteger priv = Util.hardKey2SoftPrivKey(key);
	        	SM2 sm2Engine = SM2.Instance();
		        SM2Result sm2Result = new SM2Result();
		        sm2Engine.Sm2Sign(result, priv, sm2Result);
		        byte[] sign = Util.soft2HardSignData(sm2Result.r, sm2Result.s);
		        //由于签名长度为可变的，所以若指定了长度，则进行检测
		        if(expandLength <= 72 && expandLength >= 70){
			        if(expandLength != sign.length)
				        while(expandLength != sign.length) {
				        	SM2Result retryResult = new SM2Result();
				        	sm2Engine.Sm2Sign(result, priv, retryResult);
				        	sign = Util.soft2HardSignData(retryResult.r, retryResult.s);
				        }
		        }
		        return sign;
			} catch (Exception e) {
				throw new PKIException("8125", "signature operation failed", e);
			}

		}else {
			try {
	            Signature signature = init.getSignature();
	            if(null == signature)
	    			throw new PKIException("8125", "null == signature");

	            return signature.sign();
			} catch (Exception e) {
				throw new PKIException("8125", "signature operation failed", e);
			}
		}
	}

	/**
	 * Starts multi-part verification, mirroring SignInit: SM2 gets SM3 state with Z from the
	 * public point and the same fixed user id, other types a JCA Signature in verify mode.
	 */
	public JHandle VerifyInit(Mechanism mech, JKey pubKey) throws PKIException {
		if(null == mech || null == pubKey)
			throw new PKIException("8126", "null == mechanism || null == prvKey");
		
		String S = mech.getMechanismType();    		
		if(!mech.isSignabled())
            throw new PKIException("8126","signature operation failed This operation does not support this type of mechanism " + S);
		
		JHandle init = new JHandle();
		init.setKey(pubKey);
		init.setMech(mech);
		
		if(S.equals("SM3withSM2Encryption")) {
        	try {
            	SM2 sm2Engine = SM2.Instance();
            	byte[] pub;
        			pub = Util.hardKey2SoftPubKey(pubKey);
    			ECPoint p =  sm2Engine.ecc_curve.decodePoint(pub);
    			SM3Digest sm3 = new SM3Digest();
            	byte[] z = sm2Engine.Sm2GetZ("1234567812345678".getBytes(), p);
            	sm3.BlockUpdate(z, 0, z.length);
            	
            	init.setSm3(sm3);
			} catch (Exception e) {
				throw new PKIException("8126", "signature operation failed", e);
			}
		}else {
			try {
	            Signature signature = JitSignature.getInstance(mech.getMechanismType(), PROVIDER);
	            signature.initVerify(Parser.convertPublicKey(pubKey));
				init.setSignature(signature);
			} catch (Exception e) {
				throw new PKIException("8126", "signature operation failed", e);
			}
		}
		
		return init;
	}

	/**
	 * Appends data to the state VerifyInit stored on the handle.
	 */
	public void VerifyUpdate(JHandle init, byte[] data) throws PKIException {
		Mechanism mech = init.getMech();
		if(null == mech)
			throw new PKIException("8126", "null == mechanism");

		if(mech.getMechanismType().equals("SM3withSM2Encryption")) {
        	SM3Digest sm3 = init.getSm3();
        	if(null == sm3)
    			throw new PKIException("8126", "null == sm3");
        	
        	sm3.BlockUpdate(data, 0, data.length);
		}else {
			try {
				Signature signature = init.getSignature();
	            signature.update(data, 0, data.length);
			} catch (Exception e) {
				throw new PKIException("8126", "signature operation failed", e);
			}
		}
	}

	/**
	 * For SM2, finishes the hash of what was fed, decodes the signature with
	 * Util.Hard2softSignData and accepts when the R computed by Sm2Verify equals r; other types
	 * delegate to Signature.verify.
	 */
	public boolean VerifyFinal(JHandle init, byte[] sign) throws PKIException {
		if(null == init || null == sign)
			throw new PKIException("8126", "null == handle || null == signData");

		Mechanism mech = init.getMech();
		if(null == mech)
			throw new PKIException("8126", "null == mechanism");

		if(mech.getMechanismType().equals("SM3withSM2Encryption")) {
        	SM3Digest sm3 = init.getSm3();
        	JKey key = init.getKey();
        	if(null == sm3 || null == key)
    			throw new PKIException("8126", "null == sm3 || null == pubKey");
        	
        	try {
            	SM2 sm2Engine = SM2.Instance();
            	byte[] pub;
        			pub = Util.hardKey2SoftPubKey(key);
    			ECPoint p =  sm2Engine.ecc_curve.decodePoint(pub);
    			SM2Result sm2Result = Util.Hard2softSignData(sign);
    			byte[] hash = new byte[32];
                sm3.doFinal(hash, 0);
                sm2Engine.Sm2Verify(hash, p, sm2Result.r, sm2Result.s, sm2Result);
    			return sm2Result.r.equals(sm2Result.R);
			} catch (Exception e) {
				throw new PKIException("8126", "signature operation failed", e);
			}

		}else {
			try {
	            Signature signature = init.getSignature();
	            if(null == signature)
	    			throw new PKIException("8126", "null == signature");

	            return signature.verify(sign);
			} catch (Exception e) {
				throw new PKIException("8126", "signature operation failed", e);
			}
		}
	}

	/**
	 * Starts a multi-part digest. SM3 may absorb Z from a JKey param, using the fixed user id;
	 * other types hold a JCA MessageDigest on the handle.
	 */
	public JHandle DigestInit(Mechanism mech) throws PKIException {
        String S = mech.getMechanismType();
        if(!mech.isDigestabled())
            throw new PKIException(PKI23ExceptionMessage.PK23E8122, "This operation does not support this type of mechanism " + S);
        
        JHandle result = new JHandle();
        result.setMech(mech);
        if(S.equals("SM3")){
        	try {
        		SM3Digest sm3 = new SM3Digest();
            	//解析KEY
            	Object o = mech.getParam();
            	if(o != null){
            		JKey key = (JKey) o;
                	SM2 sm2Engine = SM2.Instance();
					byte[] pub = Util.hardKey2SoftPubKey(key);
					ECPoint p =  sm2Engine.ecc_curve.decodePoint(pub);

                    byte[] z = sm2Engine.Sm2GetZ("1234567812345678".getBytes(), p);
                    sm3.BlockUpdate(z, 0, z.length);
            	}
            	result.setSm3(sm3);
			} catch (Exception e) {
				throw new PKIException(PKI23ExceptionMessage.PK23E8122, e);
			}
        } else{
        	try {
				result.setDig(JitMessageDigest.getInstance(mech.getMechanismType(), PROVIDER));
			} catch (Exception e) {
				throw new PKIException(PKI23ExceptionMessage.PK23E8122, e);
			}
        }
		return result;
	}

	/**
	 * Missing mechanism or state reports code 8126, while provider failures are wrapped as
	 * PK23E8122.
	 */
	public void DigestUpdate(JHandle init, byte[] data) throws PKIException {
		Mechanism mech = init.getMech();
		if(null == mech)
			throw new PKIException("8126", "null == mechanism");

		if(mech.getMechanismType().equals("SM3")) {
        	SM3Digest sm3 = init.getSm3();
        	if(null == sm3)
    			throw new PKIException("8126", "null == sm3");
        	
	        sm3.BlockUpdate(data, 0, data.length);
		}else {
			try {
				MessageDigest m = init.getDig();
				if(null == m)
	    			throw new PKIException("8126", "null == m");
	            m.update(data, 0, data.length);
			} catch (Exception e) {
				throw new PKIException(PKI23ExceptionMessage.PK23E8122, e);
			}
		}
	}

	/**
	 * SM3 yields a 32-byte result; other types return whatever MessageDigest.digest produces.
	 */
	public byte[] DigestFinal(JHandle init) throws PKIException {
		Mechanism mech = init.getMech();
		if(null == mech)
			throw new PKIException("8126", "null == mechanism");

		if(mech.getMechanismType().equals("SM3")) {
        	SM3Digest sm3 = init.getSm3();
        	if(null == sm3)
    			throw new PKIException("8126", "null == sm3");
        	
    		byte[] result = new byte[32];
            sm3.doFinal(result, 0);
            return result;
		}else {
			try {
				MessageDigest m = init.getDig();
				if(null == m)
	    			throw new PKIException("8126", "null == m");

				return m.digest();
			} catch (Exception e) {
				throw new PKIException(PKI23ExceptionMessage.PK23E8122, e);
			}
		}
	}
    
	/**
	 * Writes a PKCS#1 v1.5 type 1 block into dataPadding: 00, 01, a run of FF bytes, 00, then
	 * data. Example: a 64-byte buffer and 35 bytes of data give 26 FF bytes at indexes 2 to 27, a
	 * zero at 28 and the data from 29 to 63. Type 2 and any other type throw after the two header
	 * bytes are written.
	 */
	public void addPacs1Padding(byte[] data, byte[] dataPadding, int type)  throws PKIException {
		// Requiring 11 spare bytes also guarantees the minimum of 8 FF bytes checked below.
		if(dataPadding.length < data.length + 11)
        	throw new PKIException("input padding data length too small.");

		int len = dataPadding.length - 3 - data.length;
		int i = 0;
		if(1 == type || 2 == type)
			if(len < 8)
				throw new PKIException("input padding data length invalid.");
		
		dataPadding[i] = 0;
		i++;
		dataPadding[i] = (byte) type;
		i++;
		
		if(2 == type){
			throw new PKIException("padding type invalid.");
		}else if(1 == type){
			for (int j = 0; j < len; j++)
                dataPadding[i + j] = (byte)-1;

            i += len;
            dataPadding[i] = 0;
            i++;
		}else
			throw new PKIException("padding type invalid.");
		
		System.arraycopy(data, 0, dataPadding, i, data.length);
	}
	
	/**
	 * Signs a precomputed hash by setting verifyHash on a clone, leaving the caller's mechanism
	 * unchanged; for SM2 the hash must be 32 bytes and is signed without further hashing.
	 */
	public byte[] signHash(Mechanism mech, JKey prvKey, byte[] hash) throws PKIException{
		return sign(mech.clone().setVerifyHash(true), prvKey, hash);
	}
	
	/**
	 * Verifies against a precomputed hash by setting verifyHash on a clone; for SM2 a 32-byte hash
	 * is checked directly without hashing again.
	 */
	public boolean verifySignHash(Mechanism mech, JKey pubKey, byte[] hash, byte[] sign) throws PKIException{
		return verifySign(mech.clone().setVerifyHash(true), pubKey, hash, sign);
	}

	/**
	 * Opens a two-element envelope: an OCTET STRING with the SM4-encrypted private key and the
	 * SM2_RAW-encrypted SM4 key. The SM4 key is recovered with the SM2 private key, then used in
	 * SM4_ECB to recover the private scalar, which Util.getPrvKey turns into a JKey.
	 */
	public JKey decryptPrvEnv(JKey key, byte[] envelopeData) throws PKIException {
		if(key == null || envelopeData == null)
			throw new PKIException(PKI23ExceptionMessage.PK23E8121, "invalid param");
		
		ASN1Sequence seq = DERSequence.getInstance(Parser.writeBytes2DERObj(envelopeData));
		// Any element count other than two is rejected.
		if(2 != seq.size())
			throw new PKIException(PKI23ExceptionMessage.PK23E8121, "invalid param");
		
		DEROctetString encedData = (DEROctetString) DEROctetString.getInstance(seq.getObjectAt(0));
		new DERSequence(seq.getObjectAt(1));
		
		if(encedData == null)
			throw new PKIException(PKI23ExceptionMessage.PK23E8121, "invalid param");
		
		byte[] DEREnvedKey = Parser.writeDERObj2Bytes(seq.getObjectAt(1));
			
		byte[] encData = encedData.getOctets();
		byte[] sysKey = decrypt(new Mechanism("SM2_RAW"), key, DEREnvedKey);
		if(sysKey == null)
			throw new PKIException(PKI23ExceptionMessage.PK23E8121, "decrypt syskey error.");
		
		Mechanism m = new Mechanism("SM4_ECB");
		key = new JKey("SM4", sysKey);
		
		byte[] padENC = new byte[48];
		// A length other than 48 is taken to carry a 3-byte prefix, which is dropped: 51 bytes
		// become bytes 3 to 50 in the 48-byte buffer, and shorter inputs leave trailing zeros.
		if(48 != encData.length) {
			System.arraycopy(encData, 3, padENC, 0, encData.length - 3);
			encData = padENC;
		}
		byte[] T = decrypt(m, key, encData);
		byte[] prvKey = new byte[32];
		// Everything after the first 4 bytes of the decrypted block is copied, so that block must
		// be at most 36 bytes to fit the 32-byte array.
		System.arraycopy(T, 4, prvKey, 0, T.length - 4);
		
		try {
			return Util.getPrvKey(prvKey);
		} catch (Exception e) {
			throw new PKIException(PKI23ExceptionMessage.PK23E8121, "convert key data to JKey error", e);
		}
	}
	
	/**
	 * Derives a key by repeated ECB encryption. Each round takes the next block of the user id,
	 * inverts its second half, encrypts it under the current key and keeps leading bytes of the
	 * result as the next key. Only SM4_ECB and AES_ECB are accepted, both with 16-byte blocks.
	 */
	public JKey deriveKey(JKey key, Mechanism mechanism, int keyBits) throws PKIException {
		if(!Mechanisms.SM4_ECB.equals(mechanism) && !Mechanisms.AES_ECB.equals(mechanism)) {
			throw new PKIException(PKI30ExceptionMessage.PK30E0404, mechanism.getMechanismType());
		}
		
		Object mechParam = mechanism.getExtParam();
		int blockLength = 16;
		if(Mechanisms.DES_ECB.equals(mechanism) || Mechanisms.DES3_ECB.equals(mechanism)) {
			blockLength = 8;
		}
		
		if(mechParam != null && mechParam instanceof DeriveKeyParam) {
			//参数正确
			DeriveKeyParam deriveKeyParam = (DeriveKeyParam)mechParam;
			
			byte[] userID = deriveKeyParam.getUserId();
			if(userID == null) {
				throw new PKIException(PKI30ExceptionMessage.PK30E0401);
			}
			
			int deriveCount = deriveKeyParam.getDeriveTime();
			if(deriveCount <= 0) {
				throw new PKIException(PKI30ExceptionMessage.PK30E0402);
			}
			
			// The user id must supply one block per round: 3 rounds need at least 48 bytes.
			if(userID.length < deriveCount * blockLength) {
				throw new PKIException(PKI30ExceptionMessage.PK30E0403);
			}
			
			JKey tempKey = key.clone();
			for(int i = 0; i < deriveCount; i++) {
				byte[] temp = ArraysUtil.copyOfRange(userID, i * blockLength, (i + 1) * blockLength);
				// Inverts bytes 8 to 15 of a 16-byte block.
				for(int j = blockLength / 2; j < blockLength; j++) {
					temp[j] ^= 0xff;
				}
				// A clone of the mechanism is passed, so nothing encrypt does can alter the
				// caller's mechanism.
				temp = encrypt(mechanism.clone(), tempKey, temp);
				if(Mechanisms.SM4_ECB.equals(mechanism)) {
					//SM4固定取前16字节
					tempKey = new JKey(tempKey.getKeyType(), ArraysUtil.copyOfRange(temp, 0, 16));
				} else {
					// For AES the next key length follows keyBits: 256 keeps the whole encrypted
					// output, 192 the first 24 bytes, anything else the first 16.
					if(keyBits == 256) {
						tempKey = new JKey(tempKey.getKeyType(), temp);
					} else if(keyBits == 192){
						tempKey = new JKey(tempKey.getKeyType(), ArraysUtil.copyOfRange(temp, 0, 24));
					} else {
						tempKey = new JKey(tempKey.getKeyType(), ArraysUtil.copyOfRange(temp, 0, 16));
					}
				}
				
			}
			return tempKey;
			
		}else {
			throw new PKIException(PKI30ExceptionMessage.PK30E0400);
		}
		
		
	}
	
	/**
	 * Runs a JCA key agreement between the private and public key and returns the shared secret or
	 * its trailing bytes. Both keys must report the same type, and the pair must be a special EC
	 * curve with ECDH or X25519 or X448 with XDH.
	 */
	public byte[] keyAgreement(Mechanism mechanism, JKey publicKey, JKey privateKey, int keyBits) throws PKIException {
		try {
			if(!mechanism.isKeyAgreement()) {
				throw new PKIException(PKI30ExceptionMessage.PK30E0404, mechanism.getMechanismType());
			}
			
			String publicKeyType = Parser.getPublicKeyType(publicKey.getKey());
			String privateKeyType = Parser.getPrivateType(privateKey.getKey());
			
			// A type mismatch is reported with both names before any provider work.
			if(!publicKeyType.equals(privateKeyType)) {
				throw new PKIException(PKI30ExceptionMessage.PK30E0405, "publicKey is " + publicKeyType + ", privateKey is " + privateKeyType);
			}
			
			if((Mechanism.isSpecialEC(publicKeyType) && mechanism.equals(Mechanisms.ECDH)) || ((publicKeyType.equals("X25519") || publicKeyType.equals("X448")) && mechanism.equals(Mechanisms.XDH))) {
				KeyAgreement keyAgreement = JitKeyAgreement.getInstance(mechanism.getMechanismType(), JSoftLib.PROVIDER);
				keyAgreement.init(Parser.convertPrivateKey(privateKey));
				keyAgreement.doPhase(Parser.convertPublicKey(publicKey), true);
				byte[] symmetricKey = keyAgreement.generateSecret();
				if(keyBits == 0) {
					return symmetricKey;
				}else {
					// A secret shorter than keyBits bits is refused: keyBits 384 against a 32-byte
					// secret throws PK30E0407.
					if(symmetricKey.length * 8 < keyBits) {
						throw new PKIException(PKI30ExceptionMessage.PK30E0407, "need isze is " + keyBits + " and symmetric key size is " + symmetricKey.length);
					} else {
						// keyBits is a bit count. The trailing keyBits / 8 bytes are returned: a
						// 32-byte secret with keyBits 128 yields bytes 16..31. Zero returns the whole secret.
						return ArraysUtil.copyOfRange(symmetricKey, symmetricKey.length - keyBits / 8, symmetricKey.length);
					}
				}
			}else {
				throw new PKIException(PKI30ExceptionMessage.PK30E0406, "key type is " + publicKeyType + " and mechanism type is " + mechanism.getMechanismType());
			}
			
		} catch (NoSuchAlgorithmException e) {
			throw new PKIException(PKI30ExceptionMessage.PK30E0404, e);
		} catch (NoSuchProviderException e) {
			throw new PKIException(PKI30ExceptionMessage.PK30E0404, e);
		} catch (InvalidKeyException e) {
			throw new PKIException(PKI30ExceptionMessage.PK30E0404, e);
		}
		
		
	}
	public void keyAgreementWithGM(Mechanism mechanism, JKey publicKey, JKey privateKey, byte[] dataToSign, int keyBits) throws PKIException {
		if(!Mechanisms.SM2_KEYEXCHANGE.equals(mechanism)) {
			throw new PKIException(PKI30ExceptionMessage.PK30E0404, mechanism.getMechanismType());
		}
	}

	@Override
	public boolean createCertObject(byte[] certBytes, byte[] contianerID, byte[] pwd) throws PKIException {
		return false;
	}

	@Override
	public boolean destroyCertObject(byte[] certBytes, byte[] containerID) throws PKIException {
		return false;
	}

	@Override
	public byte[] getCertObject(byte[] containerID) throws PKIException {
		return null;
	}

	@Override
	public byte[] exportSymmetricKey(JKey wrapMech, JKey wrapKey) throws PKIException {
		return null;
	}

	@Override
	public EnvkeyParam generateKeyPair_ex(JKey wrapMech, Mechanism keyMech, int wrapKeyLen, String userId, String recipient)throws PKIException {
		return null;
	}
	
}
