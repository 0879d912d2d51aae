package elbebex.android.xml.handler;

import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX handlers that XmlParser.getObjectFromXml drives: it is given the reader that
 * parses the document, receives the parse events, and hands back what it read with getResult.
 *
 * @param <T> the type of the result
 */
public abstract class SAXHandler<T> extends DefaultHandler {

	private XMLReader xmlReader;

	/**
	 * Set before the parse starts, so a handler can pass the events of a part of the document to
	 * another handler (setContentHandler) and take them back.
	 */
	public void setXmlReader(XMLReader xmlReader) {
		this.xmlReader = xmlReader;
	}

	public XMLReader getXmlReader() {
		return xmlReader;
	}

	/**
	 * Returns what the parsed document held, or null if it held nothing this handler reads.
	 * @return
	 */
	public abstract T getResult();

	/**
	 * The element name without a namespace prefix, whether or not the parser is namespace aware.
	 */
	protected static String elementName(String localName, String qName) {
		String name = (localName != null && localName.length() > 0) ? localName : qName;
		int colon = name.indexOf(':');
		return colon >= 0 ? name.substring(colon + 1) : name;
	}
}
