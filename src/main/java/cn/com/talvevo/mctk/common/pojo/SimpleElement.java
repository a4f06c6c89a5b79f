package cn.com.talvevo.mctk.common.pojo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of a document read by SimpleDOMParser: tag name, attributes, text and child
 * elements in document order.
 */
public class SimpleElement {

	private String tagName;

	private String text;

	private final Map<String, String> attributes = new LinkedHashMap<String, String>();

	private final List<SimpleElement> childElements = new ArrayList<SimpleElement>();

	public SimpleElement(String tagName) {
		this.tagName = tagName;
	}

	public String getTagName() {
		return tagName;
	}

	/**
	 * @return the element's own text, trimmed; "" when it has none
	 */
	public String getText() {
		return text == null ? "" : text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the attribute's value, or null when the element has no such attribute
	 */
	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void addChildElement(SimpleElement element) {
		childElements.add(element);
	}

	/**
	 * @return the child elements (SimpleElement), empty when there are none
	 */
	public Object[] getChildElements() {
		return childElements.toArray();
	}
}
