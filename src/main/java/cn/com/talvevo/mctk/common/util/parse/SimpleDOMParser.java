/*
 * Reads the whole input into memory and parses it with the platform's DOM builder. It then copies
 * the DOM into SimpleElement nodes recursively, so callers get one detached tree and never handle
 * org.w3c.dom types. parse does not close the reader; the caller still owns it.
 */
package cn.com.talvevo.mctk.common.util.parse;

import cn.com.talvevo.mctk.common.pojo.SimpleElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Reads an XML document into a tree of SimpleElement.
 */
public class SimpleDOMParser {

	/**
	 * @return the root element, or null when the input holds no document (empty or only blanks)
	 * @throws IOException when the input cannot be read or is not well-formed XML
	 */
	public SimpleElement parse(Reader reader) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[4096];
		int n;
		while ((n = reader.read(buf)) != -1) {
			sb.append(buf, 0, n);
		}
		// Surrounding whitespace is dropped before parsing, and a blank input returns null instead
		// of reaching the parser.
		String xml = sb.toString().trim();
		if (xml.length() == 0) {
			return null;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new InputSource(new StringReader(xml)));
			return toSimple(document.getDocumentElement());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// Read errors pass through unchanged, while parser setup and syntax errors are wrapped
			// into IOException with the original cause kept.
			throw new IOException("XML format error: " + e.getMessage(), e);
		}
	}

	/**
	 * Builds each node depth-first, so child elements keep their document order.
	 */
	private static SimpleElement toSimple(Element element) {
		SimpleElement result = new SimpleElement(element.getTagName());
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			result.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				result.addChildElement(toSimple((Element) child));
			} else if (child.getNodeType() == Node.TEXT_NODE
					|| child.getNodeType() == Node.CDATA_SECTION_NODE) {
				// Text and CDATA of direct children are joined in order, and comments and other
				// node kinds are skipped. For example, <a>x<b/>y</a> gives a the text "xy" and one
				// child b, while b's own text stays in b.
				text.append(child.getNodeValue());
			}
		}
		result.setText(text.toString().trim());
		return result;
	}
}
