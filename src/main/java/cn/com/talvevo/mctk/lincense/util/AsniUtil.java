/*
 * Writes and reads the license file as a DER SEQUENCE of two PrintableStrings: the hard id first,
 * then the signature. createAsniFile takes both values from a Lic and writes them to the path that
 * LicUtil.getWriteAnsiFile builds. parseAsni reads the first SEQUENCE back into a new Lic by
 * position and attaches an RSA key and an SM2 key. Writing only logs its errors, while reading
 * turns every failure into a PNXLicException.
 */
package cn.com.talvevo.mctk.lincense.util;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROutputStream;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.mctk.lincense.bean.Lic;
import cn.com.talvevo.mctk.lincense.exception.PNXLicException;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.os.context.PnxContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AsniUtil {

	/**
	 * Shares LicUtil's tag, so both classes log under "LIC".
	 */
	private static String TAG = LicUtil.TAG;

	// DER-encoded RSA public key (placeholder)
	private static final byte[] pubKey = { /* PUBLIC_KEY_BYTES */ };

	// DER-encoded SM2 public key (placeholder)
	private static final byte[] testpubKey = { /* TEST_PUBLIC_KEY_BYTES */ };

	/**
	 * Builds a new JKey labelled "RSA_Public" on each call; parseAsni puts it first in the key
	 * list.
	 */
	public static final JKey getCert() {
		return new JKey("RSA_Public", pubKey);
	}

	/**
	 * Builds the "SM2_Public" key, which parseAsni puts second in the key list.
	 */
	private static final JKey getTestCert() {
		return new JKey("SM2_Public", testpubKey);
	}

	/**
	 * 序列化asni
	 * 
	 * @param lic
	 * @param context
	 */
	public static final void createAsniFile(Lic lic, PnxContext context) {
		// 创建系数文件对象
		DEROutputStream out = null;
		FileOutputStream fileOutputStream = null;
		String path = "";
		try {
			// 创建文件
			path = LicUtil.getWriteAnsiFile(context);
			// FileOutputStream truncates any existing file, so each call replaces the previous
			// license.
			fileOutputStream = new FileOutputStream(path);
			// 输出
			out = new DEROutputStream(fileOutputStream);
			ASN1EncodableVector vector = new ASN1EncodableVector();
			// 获取头信息集合
			vector.add(new DERPrintableString(lic.getHardId()));
			vector.add(new DERPrintableString(lic.getSignature()));
			// 合成DERSequence
			DERSequence derSequence = new DERSequence(vector);
			out.writeObject(derSequence);
			out.flush();
			MLog.i(TAG,"----------path:"+path+",create success");
		} catch (Exception e) {
			MLog.e(TAG,"createAsniFile", e);
		} finally {
			// Closes the DER wrapper before the raw stream it writes to.
			try {
				if (out != null) {
					out.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 反序列化asni
	 * 
	 * @param context
	 * @return
	 * @throws PNXLicException
	 */
	public static final Lic parseAsni(PnxContext context) throws PNXLicException {
		Lic lic = new Lic();
		try {
			// Throws code C0400013 if the directory or the file is absent, but the catch below
			// replaces that with C0400014.
			String path = LicUtil.isExistAsniFile(context);
			FileInputStream fin = new FileInputStream(new File(path));
			ASN1InputStream in = new ASN1InputStream(fin);
			DERObject obj = null;
			// Skips top-level objects that are not sequences and stops at the first one; if none
			// is found, the Lic has no hard id or signature but still gets the keys.
			while ((obj = in.readObject()) != null) {
				if (obj instanceof ASN1Sequence) {
					ASN1Sequence seq = (ASN1Sequence) obj;
					// A non-PrintableString element, or a sequence with fewer than two elements,
					// throws here and ends up as C0400014.
					DERPrintableString hardIdDER = (DERPrintableString) seq.getObjectAt(0);
					DERPrintableString signatureDER = (DERPrintableString) seq.getObjectAt(1);
					if (hardIdDER != null) {
						lic.setHardId(hardIdDER.getString());
					}
					if (signatureDER != null) {
						lic.setSignature(signatureDER.getString());
					}
					break;
				}
			}
			List<JKey> laste = new ArrayList<JKey>();
			laste.add(getCert());
			laste.add(getTestCert());
			lic.setPubkeyList(laste);
		} catch (Exception e) {
			MLog.e(TAG,"parseAsni",e);
			throw new PNXLicException("C0400014");
		}
		return lic;
	}
}
