package com.norrinor.proed.xpdl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;

/**
 * Constants and helpers shared by the XPDL classes.
 */
public class XPDLUtil {

	public static final String XPDL_LIB_VALUE = "Value";
	public static final String XPDL_LIB_TYPE = "Type";
	public static final String XPDL_LIB_DESCRIPTION = "Description";
	/**
	 * Child of the mapper and initiator role extended attributes holding the class of a
	 * "Custom" mapper.
	 */
	public static final String XPDL_LIB_CUSTOM_VALUE = "CustomValue";

	/**
	 * Format of the Created date of the package header.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The children of the Package root are built without namespace under a root in the XPDL
	 * namespace, so the outputter writes xmlns="" on them. Removing these declarations puts the
	 * whole text in the XPDL namespace.
	 */
	public static String changeNameSpace(String xml) {
		// The pattern is matched over the whole text, not only inside tags.
		return xml.replaceAll(" xmlns=\"\"", "");
	}

	public static String dateFormatted(Date date) {
		// A new formatter on each call, as SimpleDateFormat is not thread-safe; it gives 24-hour,
		// zero-padded fields in the default time zone.
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/**
	 * Returns the first child of parent with this name, whatever its namespace, so files written
	 * with or without the XPDL namespace on their elements are both read; null when parent is null
	 * or has no such child.
	 */
	public static Element getContent(Element parent, String name) {
		if (parent == null)
			return null;
		List children = parent.getContent(new ElementFilter(name));
		return children.isEmpty() ? null : (Element) children.get(0);
	}

	/**
	 * Value of the child named name of parent, or null when absent.
	 */
	public static String getText(Element parent, String name) {
		Element child = getContent(parent, name);
		// The text comes back untrimmed, and an empty child gives an empty string, not null.
		return (child == null) ? null : child.getText();
	}
}
