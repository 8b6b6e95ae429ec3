package fr.obdelor.webservices.model;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A model filled from one XML node; parse(InputStream) splits a document into those nodes.
 */
public interface DOMParsable
{
	NodeList parse(InputStream in) throws ParserConfigurationException, SAXException, IOException;

	void parse(Node node);
}
