/*
 * Builds the registration request XML, parses the XML reply into a Lic, and finds the license file
 * path under the context's ansi directory. requestXml sends REG_SERVICE_TYPE and the device id.
 * parseXml walks the root's head and body children and copies matching tags, ignoring case.
 * getAnsiFile checks that the directory exists. getWriteAnsiFile adds licName for writing, and
 * isExistAsniFile also requires that the file exists. AsniUtil uses these last two.
 */
package cn.com.talvevo.mctk.lincense.util;

import cn.com.talvevo.mctk.common.pojo.SimpleElement;
import cn.com.talvevo.mctk.common.util.parse.SimpleDOMParser;
import cn.com.talvevo.mctk.lincense.bean.Lic;
import cn.com.talvevo.mctk.lincense.exception.PNXLicException;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.os.context.PnxContext;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class LicUtil {
	
	/**
	 * Public because AsniUtil reuses it as its log tag.
	 */
	public static String TAG = "LIC";
	
	private static final String DEFAULT_ENCODING="UTF-8";

	/**
	 * Both path methods add this name to the ansi directory, so the writer and the reader use the
	 * same file.
	 */
	private static final String licName = "mctk.lic";
	
	public static final String SERVICE_TYPE = "mctkService";
	
	public static final String REG_SERVICE_TYPE = "mctkRegisterService";

	/**
	 * xml转请求参数
	 * @param context
	 * @return
	 */
	public static final String requestXml(PnxContext context){
		// For a device id ID this gives
		// <?xml…?><message><head><version>1.0</version><serviceType>mctkRegisterService</serviceType></head><body><hardId>ID</hardId></body></message>.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<message>");
		//head
		sb.append("<head><version>").append("1.0").append("</version>");
		sb.append("<serviceType>").append(REG_SERVICE_TYPE).append("</serviceType>");
		sb.append("</head>");
		//body
		sb.append("<body>");
		//DevID
		sb.append("<hardId>").append(context.getDevIDFilter()).append("</hardId>");
		sb.append("</body>");
		sb.append("</message>");
		return sb.toString();
	}
	
	/**
	 * 解析资源文件返回的XML格式信息
	 * @param b
	 * @return Lic
	 * @throws PNXLicException
	 */
	public static final Lic parseXml(byte[] b) throws PNXLicException {
		// Null or empty input is rejected with C0400002 before any parsing.
		if (b == null || b.length == 0) {
			throw new PNXLicException("C0400002");
		}
		try {
			// Logs the whole reply as UTF-8 text; an encoding failure is only printed and parsing
			// goes on.
			MLog.i("parserCertResponse", "parserCertResponse OUTPARAM:"
					+ new String(b, DEFAULT_ENCODING));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Lic rsp = null;
		SimpleElement rootElelement = null;
		try {
			SimpleDOMParser parser = new SimpleDOMParser();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new ByteArrayInputStream(b), DEFAULT_ENCODING));
			//解析输入流
			rootElelement = parser.parse(reader);
			// If the parser returns no root, rsp stays null and the method returns null without an
			// exception.
			if (rootElelement != null) {
				Object[] items = rootElelement.getChildElements();
				// This PNXLicException is rethrown unchanged by the first catch below.
				if (items == null) {
					throw new PNXLicException("C0400002" ,"xml content is null");
				}
				rsp = new Lic();
				SimpleElement item;
				for (int i = 0; i < items.length; i++) {
					item = (SimpleElement) items[i];
					// Top-level tags other than head and body are ignored; if a child tag repeats,
					// the later value overwrites the earlier one.
					if (item.getTagName().equalsIgnoreCase("head")) {
						Object[] itemChilds = item.getChildElements();
						// A head or body with a null child list throws NullPointerException here,
						// which the Throwable catch turns into C0400003.
						for (int j = 0; j < itemChilds.length; j++) {
							SimpleElement itemChild = (SimpleElement) itemChilds[j];
							if (itemChild.getTagName().equalsIgnoreCase("version")) {
								rsp.setVersion(itemChild.getText());
							}
							if (itemChild.getTagName().equalsIgnoreCase("serviceType")) {
								rsp.setServiceType(itemChild.getText());
							}
						}
					}
					if (item.getTagName().equalsIgnoreCase("body")) {
						Object[] itemChilds = item.getChildElements();
						for (int j = 0; j < itemChilds.length; j++) {
							SimpleElement itemChild = (SimpleElement) itemChilds[j];
							// The result is read only from a tag spelled "rezult", in any letter
							// case.
							if (itemChild.getTagName().equalsIgnoreCase("rezult")) {
								rsp.setResult(itemChild.getText());
							}
							if (itemChild.getTagName().equalsIgnoreCase("errorMessage")) {
								rsp.setErrorMessage(itemChild.getText());
							}
							if (itemChild.getTagName().equalsIgnoreCase(("hardId"))) {
								rsp.setHardId(itemChild.getText());
							}
							if (itemChild.getTagName().equalsIgnoreCase(("signature"))) {
								rsp.setSignature(itemChild.getText());
							}
						}
					}
				}
			}
		} catch (PNXLicException e) {
			MLog.e("parserCertResponse", "PNXCertException", e);
			throw e;
		} catch (Throwable e) {
			MLog.e("parserCertResponse", "Throwable", e);
			throw new PNXLicException("C0400003","XML format error.", e);
		}
		return rsp;
	}
	
	public static final File getAnsiFile(PnxContext context) throws PNXLicException{
		File ansiPath=context.getAnsiFile();
		// Throws code C0400013 when the directory from the context does not exist.
		if (!ansiPath.exists()) {
			throw new PNXLicException("C0400013");
		}
		return ansiPath;
	}
	
	/**
	 * Checks only the directory, because the file may not exist before the writer creates it;
	 * directory D gives D + separator + "mctk.lic".
	 */
	public static final String getWriteAnsiFile(PnxContext context) throws PNXLicException{
		File ansiPath=getAnsiFile(context);
		StringBuffer path = new StringBuffer(ansiPath.getAbsolutePath());
		path.append(File.separator).append(licName);
		return path.toString();
	}
	
	/**
	 * Builds the same path as getWriteAnsiFile but also requires the file to exist, throwing
	 * C0400013 if it does not.
	 */
	public static final String isExistAsniFile(PnxContext context) throws PNXLicException {
		File ansiPath=getAnsiFile(context);
		StringBuffer path = new StringBuffer(ansiPath.getAbsolutePath());
		path.append(File.separator).append(licName);
		File ansiFile = new File(path.toString());
		if (!ansiFile.exists()) {
			throw new PNXLicException("C0400013");
		}
		return path.toString();
	}
}
