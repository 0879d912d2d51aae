package elbebex.android.xml.handler;

import org.xml.sax.Attributes;

/**
 * Reads the session token from the answer to the "session" sign-in call:
 * &lt;session&gt;&lt;token&gt;...&lt;/token&gt;...&lt;/session&gt;. The result is null when
 * the answer holds no token, or an empty one.
 */
public class AuthSAXHandler extends SAXHandler<String> {

	private static final String TOKEN = "token";

	private StringBuilder text;
	private String token;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Only the first token counts; a token element nested deeper in the session is not read
		// twice.
		if (token == null && TOKEN.equals(elementName(localName, qName))) {
			text = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (text != null && TOKEN.equals(elementName(localName, qName))) {
			String value = text.toString().trim();
			token = value.length() > 0 ? value : null;
			text = null;
		}
	}

	@Override
	public String getResult() {
		return token;
	}
}
