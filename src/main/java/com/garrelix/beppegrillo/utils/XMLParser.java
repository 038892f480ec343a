/*
 * Fetches a feed as text, parses it into a DOM and reads item values. The first two steps turn a
 * failure into "" or null for the next step, so BlogActivity ends with an empty list rather than
 * an exception.
 */
package com.garrelix.beppegrillo.utils;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Downloads an RSS feed and reads the values of its items.
 */
public class XMLParser {

	/**
	 * The body is decoded with the charset the server declares, ISO-8859-1 when it declares none.
	 * Any failure gives "".
	 */
	public String getXmlFromUrl(String url) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// The status code is not checked, so an error page's body is returned as if it were
			// the feed.
			return EntityUtils.toString(httpClient.execute(new HttpGet(url)).getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Null when the text is not XML.
	 */
	public Document getDomElement(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The text of the item's first child element of that name, CDATA included; "" when there is
	 * none.
	 */
	public String getValue(Element item, String name) {
		// getElementsByTagName searches all descendants in document order, not only direct
		// children, and getTextContent joins the text of everything inside the element.
		NodeList nodes = item.getElementsByTagName(name);
		if (nodes.getLength() == 0) {
			return "";
		}
		return nodes.item(0).getTextContent();
	}
}
