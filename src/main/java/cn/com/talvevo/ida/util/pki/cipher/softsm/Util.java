/*
 * Converts SM2 and ECC key and signature data between several byte layouts: DER-encoded key
 * structures, raw fixed-width coordinates and scalars, DER SEQUENCEs of r and s, and fixed-width
 * r‖s blocks. The fixed-width helpers (byteconvert32, byteconvert48, byteconvert) turn signed
 * BigInteger bytes into unsigned big-endian fields of exact size, and the key and signature
 * converters are built on them. encedDataEncode writes a four-element ciphertext SEQUENCE that
 * getXY, getHash and getEnc read back by position, so those four methods must agree on element
 * order. The methods are static and hold no shared state.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

import cn.com.talvevo.ida.util.pki.ECDSAParser;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1Ext.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1Ext.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1Ext.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1Ext.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1Ext.DERObject;
import cn.com.talvevo.ida.util.pki.asn1Ext.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1Ext.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1Ext.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.encoders.Hex;
import cn.com.talvevo.ida.util.pki.jce.JitKeyFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;

public class Util
{
	public static PublicKey getPubKey(byte[] bytKey) throws InvalidKeySpecException,
	NoSuchAlgorithmException, NoSuchProviderException
	{	
			// The bytes must be a DER X.509 SubjectPublicKeyInfo; decoding is done by the "ECDSA"
			// factory of the "BC" provider.
			X509EncodedKeySpec X509PublicKey = new X509EncodedKeySpec(bytKey);		
			JitKeyFactory kf = JitKeyFactory.getInstance("ECDSA", "BC");		
			return kf.generatePublic(X509PublicKey);		       
	}	
	
	public static PrivateKey getPrivKey(byte[] bytKey) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchProviderException   
	{	
			// The bytes must be a DER PKCS#8 PrivateKeyInfo, decoded by the same "ECDSA"/"BC"
			// factory as getPubKey.
			PKCS8EncodedKeySpec PKCS8PrivateKey = new PKCS8EncodedKeySpec(bytKey);
			JitKeyFactory kf = JitKeyFactory.getInstance("ECDSA", "BC");		
			return kf.generatePrivate(PKCS8PrivateKey);
	}
	/**
	 * 
	 * 实现ECC公钥的编码，采用非压缩形式，首字符为04.
	 * @throws IOException
	 */
	public static byte[] getKeyAsRawBytes(ECPublicKey key) throws IOException {
		// The result is 65 bytes for a 256-bit curve: the 0x04 marker followed by X and Y, each
		// padded or trimmed to exactly 32 bytes by byteconvert32.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(
				2 * 32 + 1);
		bos.write(0x04);
		bos.write(byteconvert32(key.getW().getAffineX()));
		bos.write(byteconvert32(key.getW().getAffineY()));
		return bos.toByteArray();
	}
	
	private static byte[] formatBigInteger32(BigInteger bi)
	{
		// Values shorter than 32 bytes are right-aligned in a zeroed 32-byte array; otherwise the
		// two's-complement bytes are returned as they are.
		if (bi.toByteArray().length < 32) {
			byte[] bitmp = new byte[32];
			System.arraycopy(bi.toByteArray(), 0, bitmp, 32
					- bi.toByteArray().length, bi.toByteArray().length);
			return bitmp;
		}
		return bi.toByteArray();
	}
	/**
	 * Produces exactly size unsigned big-endian bytes. With size 32, a 33-byte array whose first
	 * byte is the 0x00 sign byte loses that byte, and a 30-byte value gets two leading zeros. A
	 * null input returns null.
	 */
	public static byte[] byteconvert(BigInteger bn,int size) {
		  byte[] tmpd = null;
		  byte[] tmpd2 = null;
		  if (bn == null)
		   return null;
		   tmpd = bn.toByteArray();
		   // A length of size+1 means toByteArray added a sign byte because the top bit was set,
		   // so copying starts at index 1.
		   if(tmpd.length == size+1){
			   tmpd2 = new byte[size];
			   System.arraycopy(tmpd, 1, tmpd2, 0, size);
		   }else if(tmpd.length == size){
			   return tmpd;
		   }else{
			   tmpd2 = new byte[size];
			   for (int i = 0; i < size- tmpd.length; i++) {
			    tmpd2[i] = 0;
			   }
			   System.arraycopy(tmpd, 0, tmpd2, size
			     - tmpd.length, tmpd.length);
		   }
		   return tmpd2;
		 }
	
	/**
	 * The 48-byte form of byteconvert, for 384-bit values; it follows the same three cases with
	 * the length fixed at 48.
	 */
	public static byte[] byteconvert48(BigInteger bn) 
	{
		byte[] tmpd2 = null;
		if (bn == null)
			return null;
		if(bn.toByteArray().length==49){
			tmpd2 = new byte[48];
			System.arraycopy(bn.toByteArray(), 1, tmpd2, 0, 48);
		}else if(bn.toByteArray().length==48){
			tmpd2 = bn.toByteArray();
		}else{
			tmpd2 = new byte[48];
			for (int i = 0; i < 48 - bn.toByteArray().length; i++) {
				tmpd2[i] = 0;
			}
			System.arraycopy(bn.toByteArray(), 0, tmpd2, 48
					- bn.toByteArray().length, bn.toByteArray().length);
		}

		return tmpd2;
		}
	
	/**
	 * The 32-byte form of byteconvert. For example, a 256-bit value with its top bit set gives 33
	 * bytes (0x00 followed by 32 data bytes), and the copy from index 1 keeps the 32 data bytes.
	 */
	public static byte[] byteconvert32(BigInteger bn) 
	{
		byte[] tmpd2 = null;
		if (bn == null)
			return null;
		if(bn.toByteArray().length==33){
			tmpd2 = new byte[32];
			System.arraycopy(bn.toByteArray(), 1, tmpd2, 0, 32);
		}else if(bn.toByteArray().length==32){
			tmpd2 = bn.toByteArray();
		}else{
			tmpd2 = new byte[32];
			for (int i = 0; i < 32 - bn.toByteArray().length; i++) {
				tmpd2[i] = 0;
			}
			System.arraycopy(bn.toByteArray(), 0, tmpd2, 32
					- bn.toByteArray().length, bn.toByteArray().length);
		}

		return tmpd2;
		}
	
	public static BigInteger byteconvertInteger(byte[] b) 
	{
		// Signum 1 reads the bytes as an unsigned magnitude, so a leading 0xFF gives a large
		// positive value instead of a negative one.
		return new BigInteger(1, b);
	}

	/**
	 * 将硬件公钥转换为去掉前3字节编码的原始公钥；
	 * @param hardKey
	 * @return JKey 
	 * @throws Exception 
	 */
	public static JKey hardKey2SoftPubKey_SafeNet(JKey hardKey) throws Exception
	{
		JKey newPubKey = null;
		// The hard key bytes are parsed as one DER SubjectPublicKeyInfo SEQUENCE; a parse failure
		// becomes PKIException 8137.
		ASN1InputStream input = new ASN1InputStream(new ByteArrayInputStream(hardKey.getKey()));
		DERObject obj; 

		try {
			obj = input.readObject();
		}
		catch (Exception e)
		{
			throw new PKIException("8137", "Constructing a DER object with a byte failed", e);
		}
		SubjectPublicKeyInfo x = new SubjectPublicKeyInfo((ASN1Sequence)obj);
		byte[] pubKey = x.getPublicKeyData().getBytes();
        // remove asn1 encoding
        byte[] nKey = new byte[pubKey.length - 3];
        // The first three bytes of the BIT STRING contents are skipped, and the key type of the
        // input JKey is carried over to the new key.
        System.arraycopy(pubKey, 3, nKey, 0, nKey.length);
        newPubKey = new JKey(hardKey.getKeyType(), nKey);
    	
		return newPubKey;
	}
	
	public static byte[] hardKey2SoftPubKey(JKey hardKey) throws PKIException
	{
		// Does the same parse as hardKey2SoftPubKey_SafeNet but returns the whole BIT STRING
		// contents without skipping any bytes.
		ASN1InputStream input2 = new ASN1InputStream(new ByteArrayInputStream(hardKey.getKey()));
		DERObject obj; 

		try {
			obj = input2.readObject();
		}
		catch (Exception e)
		{
			throw new PKIException("8137", "Constructing a DER object with a byte failed", e);
		}
		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo((ASN1Sequence)obj);
		return spki.getPublicKeyData().getBytes();		
	
	}
	/**
	 * 
	 *过程名称: hardKey2SoftPrivKey
	 * 过程描述: 将硬件密钥里的原始私钥抽取出来；
	 * 返回数据：BigInteger
	 * @throws PKIException 
	 * 输入数据：@param JKey hardKey 
	 */
	public static BigInteger hardKey2SoftPrivKey(JKey hardKey) throws PKIException
	{
		// The conversion is delegated entirely to ECDSAParser.
		return ECDSAParser.convertECDSAPriKey2BigInteger(hardKey);
	}
		
	/**
	 * 将RSA硬件密钥转换为原始私钥；
	 * @param hardKey
	 * @return byte[] 
	 * @throws PKIException 
	 */
	public static byte[] hardKey2SoftPrivKey_RSA(JKey hardKey) throws PKIException 
	{
		// The key bytes must decode to a SEQUENCE whose element at index 2 is an OCTET STRING,
		// otherwise the casts fail.
		ASN1InputStream input = new ASN1InputStream(new ByteArrayInputStream(
				hardKey.getKey()));
		DERObject obj;
		
		try {
			obj = input.readObject();
		}
		catch (Exception e) 
		{
			throw new PKIException("8137", "Constructing a DER object with a byte failed", e);
		}

        // the raw private key is the third element of the sequence
        return ((DEROctetString)((ASN1Sequence)obj).getObjectAt(2)).getOctets();
	}


	/**
	 * 
	 * 过程名称: 软密库把ECC capi签名结果转换成信任网关格式
	 * 功能描述:
	 * 返回数据：
	 * 输入数据：
	 * @param r
	 * @param s
	 */
	public static byte[] soft2HardSignData(BigInteger r, BigInteger s)
	{
		// DERInteger encodes r and s as signed integers, so a value with its top bit set gains a
		// leading zero byte in the output.
		DERInteger derR = new DERInteger(r);
		DERInteger derS = new DERInteger(s);

		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(derR);
		v.add(derS);
		// The result is a DER SEQUENCE of the integers r then s, each in its minimal encoding.
		return new DERSequence(v).getDEREncoded();
	}
	
	/**
	 * 过程名称:将DER编码的签名结果解析为SM2Result
	 * 功能描述:
	 * 返回数据：SM2Result
	 * 输入数据：byte[]
	 * @param sign
	 * @throws Exception 
	 */
	public static SM2Result Hard2softSignData(byte[] sign) throws Exception
	{
		// Reverses soft2HardSignData: it expects a DER SEQUENCE whose first two elements are
		// INTEGERs r and s.
		DERInteger r,s;
		BigInteger r1,s1;
		ASN1InputStream input = new ASN1InputStream(new ByteArrayInputStream(
				sign));
		DERObject obj;
			
		
		try {
			obj = input.readObject();
		}
		catch (Exception e) 
		{
			throw new PKIException("8137", "Constructing a DER object with a byte failed", e);
		}

		Enumeration fields = ((ASN1Sequence) obj).getObjects();
		
				
		r= (DERInteger)fields.nextElement();
		s =(DERInteger)fields.nextElement();
		r1=r.getValue();
		s1=s.getValue();
		BigInteger r2,s2;
		// ConvertBigInt turns any negative integer into the unsigned value of the same bytes, so
		// the SM2Result fields are never negative.
		r2=ConvertBigInt(r1);
		s2=ConvertBigInt(s1);
        SM2Result result =new SM2Result();
		result.r=r2;
		result.s=s2;
 	 
        return result;
	}
	
	/**
	 * Parses a DER signature by fixed offsets and assumes single-byte lengths. For 30 44 02 20 <32
	 * r bytes> 02 20 <32 s bytes>, sign[3]=32 so r is read from index 4, the s length is at
	 * 32+5=37, and s starts at 38.
	 */
	public static SM2Result JitHard2softSignData(byte[] sign) throws Exception
	{
		
		int sign0=0x30;
		int sign1=sign[0];
		if (sign1!=sign0){
			throw new PKIException("signdata format is wrong!");
		}
		// Index 3 is the length byte of the first INTEGER, after the SEQUENCE tag, the SEQUENCE
		// length and the INTEGER tag 0x02.
		int lr=sign[3];
		// 33 covers a leading zero sign byte; a minimal encoding of a small value is shorter.
		// BigInteger(1, ...) reads all of these as the same unsigned number.
		if(lr>0&&lr<=33){
			sign0=lr;
		}
		else{
		throw new PKIException("the length of r value in signdata is "+lr);
		}
		byte[] r=new byte[sign0];
		System.arraycopy(sign,4,r,0,sign0);

		// lr+4 is the tag of the second INTEGER, so lr+5 is its length and lr+6 is its first
		// content byte.
		int ls=sign[lr+4+1];
		if(ls>0&&ls<=33){
			sign0=ls;
		}
		else{
		throw new PKIException("the length of s value in signdata is "+ls);
		}
		
		byte[] s=new byte[sign0];
		System.arraycopy(sign,lr+4+2,s,0,sign0);
		SM2Result result =new SM2Result();
		result.r=new BigInteger	(1,r);
		result.s=new BigInteger(1,s);
 	 
        return result;
		
	}

	public static  BigInteger 
	ConvertBigInt(BigInteger bi)
	{
		// Negative values are re-read as unsigned over their two's-complement bytes; for example
		// -1 has the bytes {0xFF} and becomes 255.
		if (bi.signum() >= 0 )
		{
			return bi;
		}
		else
		{
			return byteconvertInteger(bi.toByteArray());
		}
		
	}

	/**
	 * 	
	* 过程名称: 获取SM2密钥对（包括私钥为空的情况）
	* 功能描述:
	* 返回数据：JKeyPair 
	* 输入数据：ECPublicKeyParameters ，ECPrivateKeyParameters 
	*/
	public static JKeyPair getSM2Key(ECPublicKeyParameters pubKeyParam, ECPrivateKeyParameters privKeyParam) throws Exception 
	{
		
		// Either parameter may be null, but a private key is only produced when a public key is
		// also supplied, because its encoding needs the public point bytes.
		if(pubKeyParam ==null && privKeyParam==null)
			return null;
		
		JKey resultPubkey = null;
		JKey resultPrvkey = null;
		byte[] D=null;
		byte[] pKey=null;
		
		
		if (pubKeyParam != null )
        {
			// The uncompressed point encoding starts with 0x04; dropping that byte leaves X‖Y, 64
			// bytes for a 256-bit curve.
			byte[] pubkey = pubKeyParam.getQ().getEncoded(false);
			pKey = new byte[pubkey.length-1];
			System.arraycopy(pubkey, 1, pKey, 0, pubkey.length-1);		
			
			resultPubkey = new JKey("SM2_Public", ECDSAParser.customData2SoftPublicKey(pKey, null));
        }
		
		if (privKeyParam != null )
        {
			// d is forced to exactly 32 bytes, so a short scalar gets leading zeros.
			D = byteconvert32(  privKeyParam.getD());
			if(pKey!=null){
	        resultPrvkey = new JKey("SM2_Private", ECDSAParser.customData2SoftECPrivKey(pKey,D));
			}
        }
		
        return new JKeyPair(resultPubkey, resultPrvkey);
		
	}

	
	/**
	 * 	
	* 过程名称: 加密数据编码
	* 功能描述:
	* 返回数据：byte[] 
	* 输入数据：
	*  c1:C1点（编码其x、y坐标），s:杂凑值，m:密文
	*/
	public static byte[] encedDataEncode(ECPoint c1,  byte[] s, byte[] m)throws Exception {
		// normalize() converts the point to affine coordinates so that the X and Y values read are
		// the real coordinates.
		byte[] x = formatBigInteger32(c1.normalize ().getXCoord ().toBigInteger ());
		byte[] y = formatBigInteger32(c1.normalize () .getYCoord () .toBigInteger ());
		cn.com.talvevo.ida.util.pki.asn1.DERInteger DER_x = new cn.com.talvevo.ida.util.pki.asn1.DERInteger(new BigInteger(x));
		cn.com.talvevo.ida.util.pki.asn1.DERInteger DER_y = new cn.com.talvevo.ida.util.pki.asn1.DERInteger(new BigInteger(y));
		cn.com.talvevo.ida.util.pki.asn1.DEROctetString DER_s = new cn.com.talvevo.ida.util.pki.asn1.DEROctetString(s);
		cn.com.talvevo.ida.util.pki.asn1.DEROctetString DER_m = new cn.com.talvevo.ida.util.pki.asn1.DEROctetString(m);
		cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector v = new cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector();
		// The element order x, y, hash, ciphertext is the one getXY (0 and 1), getHash (2) and
		// getEnc (3) read by position.
		v.add(DER_x);
		v.add(DER_y);
		v.add( DER_s );
		v.add( DER_m ); 
		cn.com.talvevo.ida.util.pki.asn1.DERSequence  derPublicData = new cn.com.talvevo.ida.util.pki.asn1.DERSequence (v);
		return Parser.writeDERObj2Bytes(derPublicData);
		
		
	}

	
	/**
	 * 	
	* 过程名称: getXY
	* 功能描述: 获取加密数据中C1点的X、Y坐标
	* 返回数据：List<BigInteger>,下标0：x，下标1：y
	* 输入数据：byte[] 
	*/
	public static List<BigInteger> getXY(byte[] c1) throws Exception {
		// getPositiveValue reads the INTEGER contents as unsigned, so x and y always come back
		// non-negative.
		cn.com.talvevo.ida.util.pki.asn1.DERSequence  ds = (cn.com.talvevo.ida.util.pki.asn1.DERSequence)Parser.writeBytes2DERObj(c1);
		cn.com.talvevo.ida.util.pki.asn1.DERInteger  x =   (cn.com.talvevo.ida.util.pki.asn1.DERInteger )ds.getObjectAt(0) ;
		cn.com.talvevo.ida.util.pki.asn1.DERInteger  y =   (cn.com.talvevo.ida.util.pki.asn1.DERInteger )ds.getObjectAt(1) ;
			
		List<BigInteger> xy = new  ArrayList<BigInteger>();
		xy.add(x.getPositiveValue());
		xy.add(y.getPositiveValue());
		return xy;
	}
	/**
	 * 	
	* 过程名称: 获取hash值
	* 返回数据：byte[]
	* 输入数据：byte[] 
	*/
	public static byte[] getHash(byte[] c1)throws Exception
	{
		// Reads the hash at index 2 of the sequence written by encedDataEncode.
		cn.com.talvevo.ida.util.pki.asn1.DERSequence  ds= (cn.com.talvevo.ida.util.pki.asn1.DERSequence)Parser.writeBytes2DERObj(c1);
		cn.com.talvevo.ida.util.pki.asn1.DEROctetString hash =   (cn.com.talvevo.ida.util.pki.asn1.DEROctetString )ds.getObjectAt(2) ;
		return hash.getOctets();
	}
	
	/**
	 * 	
	* 过程名称: 获取密文
	* 返回数据：byte[]
	* 输入数据：byte[] 
	*/
	public static byte[] getEnc(byte[] c1)throws Exception
	{
		// Reads the ciphertext at index 3 of the same sequence.
		cn.com.talvevo.ida.util.pki.asn1.DERSequence  ds= (cn.com.talvevo.ida.util.pki.asn1.DERSequence)Parser.writeBytes2DERObj(c1);
		cn.com.talvevo.ida.util.pki.asn1.DEROctetString hash =   (cn.com.talvevo.ida.util.pki.asn1.DEROctetString )ds.getObjectAt(3) ;
		return hash.getOctets();
	}
	
	public static BigInteger getPrivKeyD(JKey jk) throws Exception
	{
		byte[] temp = jk.getKey ();
		cn.com.talvevo.ida.util.pki.asn1.DERSequence  ds= (cn.com.talvevo.ida.util.pki.asn1.DERSequence)Parser.writeBytes2DERObj(temp);
		// The second element of the key SEQUENCE is taken as the raw private scalar and read as an
		// unsigned value.
		cn.com.talvevo.ida.util.pki.asn1.DEROctetString d =   (cn.com.talvevo.ida.util.pki.asn1.DEROctetString )ds.getObjectAt(1) ;
		return byteconvertInteger( d.getOctets ());
		
	}
	
	public static JKey getPrvKey(byte[] privKey) throws Exception
	{
				
		// The private scalar is read as unsigned; the public point is then rebuilt from it so that
		// the private JKey can carry both parts.
		BigInteger ki = byteconvertInteger( privKey);
		// derive the public point from the private scalar
		ECPoint pubKeyNew = SM2.Instance().ecc_point_g.multiply(ki);
		
		// As in getSM2Key, the leading 0x04 byte is removed to get X‖Y, while the original private
		// bytes are passed on unchanged.
		byte[] pubkey = pubKeyNew.getEncoded(false);
		byte[] pKey = new byte[pubkey.length-1];
		System.arraycopy(pubkey, 1, pKey, 0, pubkey.length-1);
		return new JKey("SM2_Private", ECDSAParser.customData2SoftECPrivKey(pKey, privKey));
	}
	

	public static void main(String args[]) throws Exception
	{
		// Runs getPrvKey once on a fixed hex-encoded scalar and discards the result.
		String keystr= "7586218F1423CAE810C400C04EC6ADE5EFE803223EB3AA8F848684EAB9200592";
		byte[] key = Hex.decode(keystr);
		Util.getPrvKey(key);
		
	}
	
	/**
	*
	* 功能描述:ECC硬件签名结果转软签名结果
	* @param hardSignData
	* @return 
	*/
	public static byte[] convertHardSignData2SoftSignData(byte[] hardSignData)
	{
		// The input is taken as r‖s of equal halves; for 64 bytes, r is bytes 0–31 and s is bytes
		// 32–63, each read as unsigned.
		int limit = hardSignData.length/2;
		byte[] tmpR = new byte[limit];
		byte[] tmpS = new byte[limit];
		System.arraycopy(hardSignData, 0, tmpR, 0, limit);
		System.arraycopy(hardSignData, limit, tmpS, 0, limit);
		BigInteger tempR = byteconvertInteger(tmpR).abs();
		BigInteger tempS = byteconvertInteger(tmpS).abs();
		ASN1EncodableVector Arr = new ASN1EncodableVector();
		DERInteger R_B = new DERInteger(tempR);
		DERInteger S_B = new DERInteger(tempS);
		Arr.add(R_B);
		Arr.add(S_B);
		// DER re-encoding adds a zero byte before any half whose top bit is set, so the output
		// length depends on the values.
		DERObject obj = new DERSequence(Arr);
		return obj.getDEREncoded();
	}
	/**
	*
	* ECC软签名结果转硬件签名结果
	* 功能描述:
	* @param softSignData, keyLength(密钥长度)
	* @return 
	* @throws PKIException
	*/
	public static byte[] convertSoftSignData2HardSignData(byte[] softSignData ,int keyLength) throws PKIException
	{
		
		ASN1InputStream asn1Stream = new ASN1InputStream(softSignData);
		ASN1Sequence derObj;
		
		try
		{
			// The stream is closed in finally whether or not parsing succeeds, and an error while
			// closing is ignored.
			derObj = (ASN1Sequence)asn1Stream.readObject();
		} 
		catch (Exception e)
		{
			throw new PKIException("8137","Constructing a DER object with a byte failed", e);
		}
		finally
		{		
			try
			{
				asn1Stream.close();
			} catch (IOException e)
			{
				
			}
		}
		
		DERInteger R = (DERInteger)derObj.getObjectAt(0);
		DERInteger S = (DERInteger)derObj.getObjectAt(1);
		BigInteger s = R.getPositiveValue();
		BigInteger s2 = S.getPositiveValue();
		byte[] sb = s.toByteArray();
		byte[] hardSignData = s2.toByteArray();
		// keyLength is in bits and is rounded up to whole bytes; 256 gives 32, so zs is 64 bytes
		// with r in the first half and s in the second.
		int halfHardSignDataLength = ((keyLength + 7) / 8) ;
		byte[] zs = new byte[halfHardSignDataLength * 2];
		// right-align each value, left-padding shorter ones with zeros
		int lenR = Math.min(sb.length, halfHardSignDataLength);
		int lenS = Math.min(hardSignData.length, halfHardSignDataLength);
		System.arraycopy(sb, sb.length - lenR, zs, halfHardSignDataLength - lenR, lenR);
		System.arraycopy(hardSignData, hardSignData.length - lenS, zs, halfHardSignDataLength * 2 - lenS, lenS);
		return zs; 

	}


	
}
