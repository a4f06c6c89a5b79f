/*
 * Holds a list of access descriptions, each an access-method OID plus a location string of URI
 * type (6) or DN type (4), and encodes them as the DER value of the subject information access
 * extension. The list can be filled from a parsed ASN.1 sequence, from the AccessDescription
 * elements of an XML node, by addAccessDescription, or through setAccessMethod and
 * setAccessLocation, which edit one current entry and add it to the list once. encode walks the
 * list in order and turns each entry into an AccessDescription with a URI or directory-name
 * GeneralName. It then wraps them in the sequence type also used for authority information access.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERIA5String;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.AccessDescription;
import cn.com.talvevo.ida.util.pki.asn1.x509.AuthorityInformationAccess;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralName;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class SubjectInformationAccessExt extends AbstractStandardExtension {

	/**
	 * <code>URI_TYPE_NAME</code> URI类型
	 */
	public static final int URI_TYPE_NAME = 6;

	/**
	 * <code>DN_TYPE_NAME</code> DN类型
	 */
	public static final int DN_TYPE_NAME = 4;

	/**
	 * <code>nameType</code> Name的类型
	 */
	private int nameType = -1;

	/**
	 * <code>accessDescriptionExts</code> 访问元素
	 */
	private Vector accessDescriptionExts = null;

	/**
	 * <code>accessDescriptionExt</code> 访问资源成员
	 */
	private AccessDescriptionExt accessDescriptionExt = null;

	/**
	 * Sets the extension OID and a non-critical flag, and starts with an empty list plus one
	 * unfilled current entry for the setters to fill.
	 */
	public SubjectInformationAccessExt() {
		super();
		this.OID = X509Extensions.SubjectInformationAccess.getId();
		this.critical = false;
		// encode reads only this list; setAccessMethod and setAccessLocation put the
		// accessDescriptionExt entry they fill into it.
		accessDescriptionExts = new Vector();
		accessDescriptionExt = new AccessDescriptionExt();
	}

	/**
	 * 构造函数
	 * 
	 * @param dobj
	 *            ASN1Object
	 */
	public SubjectInformationAccessExt(ASN1Sequence dobj) {
		// OID and critical are not set by this constructor. accessDescriptionExt starts as a new
		// empty entry, as in the default constructor.
		this.accessDescriptionExts = new Vector();
		this.accessDescriptionExt = new AccessDescriptionExt();
		// Each element is expected to be a two-item sequence, with the method OID at index 0 and a
		// tagged GeneralName at index 1; any other shape fails with a ClassCastException.
		int count = dobj.size();
		for (int i = 0; i < count; i++) {
			ASN1Sequence tempSeq = (ASN1Sequence) dobj.getObjectAt(i);
			DERObjectIdentifier methodDOID = (DERObjectIdentifier) tempSeq.getObjectAt(0);
			AccessDescriptionExt descriptionExt = new AccessDescriptionExt();
			descriptionExt.setAccessMethod(methodDOID.getId());
			// Only the method OID and the location string, as rendered by GeneralNameToString, are
			// set; the location type is not set in this loop.
			descriptionExt.setAccessLocation(GeneralName
					.GeneralNameToString((ASN1TaggedObject) tempSeq.getObjectAt(1)));
			accessDescriptionExts.add(descriptionExt);
		}

	}

	/**
	 * 构造函数
	 * 
	 * @param extension
	 *            xml Node
	 * @exception PKIException
	 */
	public SubjectInformationAccessExt(Node extension) throws PKIException {
		this.OID = X509Extensions.SubjectInformationAccess.getId();
		this.critical = false;
		this.accessDescriptionExts = new Vector();

		NodeList nodes = extension.getChildNodes();
		// An extension element with no child nodes at all is rejected before any parsing.
		if (nodes.getLength() == 0) {
			throw new PKIException(
					"XML content is missing, AuthorityKeyIdentifierExt."
							+ "AuthorityKeyIdentifierExt (), AuthorityKeyIdentifierExtension No child nodes");
		}
		for (int i = 0; i < nodes.getLength(); i++) {
			Node childNode = nodes.item(i);
			String nodeName = childNode.getNodeName();
			// Children with any other name, such as whitespace text nodes between elements, are
			// skipped.
			if (nodeName.equals("AccessDescription")) {
				NodeList children = childNode.getChildNodes();
				String accessMethod = null;
				String accessLocation = null;
				// If no accessLocation element is present, the entry keeps the URI type 6.
				int accessLocationType = URI_TYPE_NAME;
				for (int j = 0; j < children.getLength(); j++) {
					Node thisNode = children.item(j);
					String thisName = thisNode.getNodeName();
					if (thisName.equals("accessMethod")) {
						// Uses the trimmed text of the element's first child; an element whose
						// first child is missing or is not text fails here.
						accessMethod = ((Text) thisNode.getFirstChild()).getData().trim();
					}
					if (thisName.equals("accessLocation")) {
						String type = thisNode.getAttributes().item(0).getNodeValue();
						// The first attribute's value is parsed as the type number, for example
						// "4" for a DN; a non-numeric value throws NumberFormatException here,
						// outside the try below.
						accessLocationType = Integer.parseInt(type);
						try {
							accessLocation = ((Text) thisNode.getFirstChild()).getData().trim();
						} catch (IllegalArgumentException ex) {
							throw new PKIException(
									"IllegalArgumentException,AuthorityInformationAccessExt."
											+ "AuthorityInformationAccessExt(),构造accessLocation时出错",
									ex);
						}
					}
				}
				// A fresh entry is made for each AccessDescription element; after the loop the
				// current-entry field refers to the last one added, so later setter calls change
				// that entry.
				accessDescriptionExt = new AccessDescriptionExt();
				try {
					accessDescriptionExt.setAccessLocation(accessLocation);
					accessDescriptionExt.setAccessMethod(accessMethod);
					accessDescriptionExt.setAccessLocationType(accessLocationType);
				} catch (IllegalArgumentException ex1) {
					throw new PKIException(
							"IllegalArgumentException,AuthorityInformationAccessExt."
									+ "AuthorityInformationAccessExt(),构造AccessDescription时出错", ex1);
				}
				accessDescriptionExts.add(accessDescriptionExt);
			}
		}
	}

	/**
	 * 添加一条 AccessDescriptionExt
	 * 
	 * @param descriptionExt
	 *            AccessDescriptionExt
	 */
	public void addAccessDescription(AccessDescriptionExt descriptionExt) {
		// Appends without the duplicate check that addSetDescription makes, so the same object can
		// appear twice and be encoded twice.
		accessDescriptionExts.add(descriptionExt);
	}

	/**
	 * 返回AccessDescriptionExt List
	 * 
	 * @return AccessDescriptionExt[]
	 */
	public AccessDescriptionExt[] getAccessDescription() {
		// Returns a new array in list order, but the entries are the stored objects, so changing
		// one changes what encode writes.
		AccessDescriptionExt[] descriptions = new AccessDescriptionExt[accessDescriptionExts
				.size()];
		return (AccessDescriptionExt[]) accessDescriptionExts.toArray(descriptions);
	}

	/**
	 * 设置AccessMethod
	 * 
	 * @param methodOID
	 *            String DER编码表示的OID
	 */
	public void setAccessMethod(String methodOID) {
		// Updates the current entry and makes sure it is in the list, so calling this and
		// setAccessLocation in either order yields one entry, not two.
		this.accessDescriptionExt.setAccessMethod(methodOID);
		addSetDescription();
	}

	/**
	 * 设置访问位置实体
	 * 
	 * @param nameType
	 *            整形，URI型或DN型
	 * @param location
	 *            String
	 */
	public void setAccessLocation(int nameType, String location) {
		this.accessDescriptionExt.setAccessLocationType(nameType);
		this.accessDescriptionExt.setAccessLocation(location);
		addSetDescription();
	}

	/**
	 * Vector.contains compares with equals, so the current entry is added only on the first setter
	 * call; later calls edit it in place.
	 */
	private void addSetDescription() {
		if (!accessDescriptionExts.contains(accessDescriptionExt)) {
			accessDescriptionExts.add(accessDescriptionExt);
		}
	}

	/**
	 * 获取OID
	 * 
	 * @return String
	 */
	public String getOID() {
		return this.OID;
	}

	/**
	 * 设置扩展项紧限值
	 * 
	 * @param ciritical
	 *            boolean
	 */
	public void setCritical(boolean ciritical) {
		this.critical = ciritical;
	}

	/**
	 * 获取扩展项紧限值
	 * 
	 * @return boolean
	 */
	public boolean getCritical() {
		return this.critical;
	}

	/**
	 * @return Returns the accessDescriptionExt.
	 */
	public AccessDescriptionExt getAccessDescriptionExt() {
		return accessDescriptionExt;
	}

	/**
	 * @param accessDescriptionExt
	 *            The accessDescriptionExt to set.
	 */
	public void setAccessDescriptionExt(AccessDescriptionExt accessDescriptionExt) {
		// The new entry is not put into the list here; it joins only on the next setAccessMethod
		// or setAccessLocation call, so replacing the entry first is how the setters build a
		// second description.
		this.accessDescriptionExt = accessDescriptionExt;
	}

	/**
	 * 对于编码时的处理
	 * 
	 * @return byte[] 编码结果
	 * @exception PKIException
	 */
	public byte[] encode() throws PKIException {
		// 建立一个 AuthorityInformationAccess
		Vector descVec = new Vector();
		// 循环处理 AccessDescriptionExt 成 AccessDescription
		for (int i = 0; i < accessDescriptionExts.size(); i++) {
			AccessDescriptionExt descriptionExt = (AccessDescriptionExt) accessDescriptionExts
					.get(i);
			DERObjectIdentifier methodDOID = new DERObjectIdentifier(descriptionExt
					.getAccessMethod());
			GeneralName locationName = null;
			// Type 6 stores the location bytes, taken from String.getBytes with the platform
			// default charset, as an IA5String URI name.
			if (descriptionExt.getAccessLocationType() == URI_TYPE_NAME) {
				DERIA5String DERUri = new DERIA5String(descriptionExt.getAccessLocation()
						.getBytes());
				locationName = new GeneralName(DERUri, URI_TYPE_NAME);
			} else if (descriptionExt.getAccessLocationType() == DN_TYPE_NAME) {
				// Type 4 parses the location as an X.500 distinguished-name string; any other type
				// leaves locationName null.
				locationName = new GeneralName(new X509Name(descriptionExt.getAccessLocation()));
			}
			// 创建 AccessDescription
			AccessDescription accessDescription = new AccessDescription();

			accessDescription.setAccessMethod(methodDOID);
			accessDescription.setAccessLocation(locationName);
			descVec.add(accessDescription);
		}
		// The authority information access type is used here only to build the sequence of
		// AccessDescription items.
		AuthorityInformationAccess InformationAccess = new AuthorityInformationAccess(descVec);
		// getOctets yields the DER encoding of that sequence, which is the extension value
		// returned to the caller.
		return new DEROctetString(InformationAccess.getDERObject()).getOctets();
	}

}
