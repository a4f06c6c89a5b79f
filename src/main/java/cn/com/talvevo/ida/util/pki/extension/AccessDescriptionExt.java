/*
 * Plain holder for one access description with no constructor arguments and no checks, so
 * accessMethod and accessLocation stay null until set. The location type is an int code that
 * defaults to a constant from SubjectInformationAccessExt.
 */
package cn.com.talvevo.ida.util.pki.extension;

/**
 * 访问描述：访问方法OID、访问位置及其类型
 */
public class AccessDescriptionExt {

	private String accessMethod = null;

	private String accessLocation = null;

	/**
	 * 访问位置的GeneralName类型，默认为URI
	 */
	private int accessLocationType = SubjectInformationAccessExt.URI_TYPE_NAME;

	public String getAccessMethod() {
		return accessMethod;
	}

	public void setAccessMethod(String accessMethod) {
		this.accessMethod = accessMethod;
	}

	public String getAccessLocation() {
		return accessLocation;
	}

	public void setAccessLocation(String accessLocation) {
		this.accessLocation = accessLocation;
	}

	public int getAccessLocationType() {
		return accessLocationType;
	}

	/**
	 * Any int is accepted; nothing here checks it against the type constants.
	 */
	public void setAccessLocationType(int accessLocationType) {
		this.accessLocationType = accessLocationType;
	}
}
