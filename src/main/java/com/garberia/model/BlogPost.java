/*
 * Reads blog posts from an XML feed in two steps: the stream overload builds a DOM and returns
 * every "item" element, and the Node overload then fills this object's date, title and content
 * from one such element. The date pattern is a static field shared by all instances.
 */
package com.garberia.model;

import fr.obdelor.webservices.model.DOMParsable;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BlogPost implements DOMParsable {

	/**
	 * Returns the item nodes in document order; malformed XML surfaces as SAXException and a read
	 * failure as IOException, both passed to the caller.
	 */
	public NodeList parse(InputStream stream) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities; parsers lacking these features are left as they are
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {}
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(stream);

		return document.getElementsByTagName(KEY_ITEM);
	}

	public void parse(Node node) {
		NodeList nodes = node.getChildNodes();
		// Only direct children are examined; unrecognised elements and text nodes between them are
		// skipped, and a repeated element overwrites the earlier value.
		for (int i = 0, n = nodes.getLength(); i < n ; ++i) {
			Node current = nodes.item(i);
			if (current.getNodeName().equals(KEY_DATE)) {
				try {
					// The text must match the day-name, day, month, year, time and zone layout in
					// US English; text that fails leaves mDate as it was, null on a fresh object.
					mDate = mDateFormat.parse(current.getTextContent());
				} catch (ParseException e) {}
			} else if (current.getNodeName().equals(KEY_TITLE)) {
				mTitle = StringEscapeUtils.unescapeHtml(current.getTextContent());
			} else if (current.getNodeName().equals(KEY_CONTENT)) {
				mContent = StringEscapeUtils.unescapeHtml(current.getTextContent());
			}
		}
	}

	public Date getDate() {
		return mDate;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getContent() {
		return mContent;
	}

	private Date mDate;
	private String mTitle, mContent;

	private static SimpleDateFormat mDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZ", Locale.US);

	private static final String KEY_ITEM = "item";
	private static final String KEY_TITLE = "title";
	private static final String KEY_DATE = "pubDate";
	private static final String KEY_CONTENT = "description";
}
