package elbebex.android.xml.handler;

import java.net.URI;

import elbebex.android.model.MediaSmilInfo;
import elbebex.android.model.MediaStream;

import org.xml.sax.Attributes;

/**
 * Reads the streams of a media from its SMIL 2 document into a {@link MediaSmilInfo}:
 * each &lt;video&gt; or &lt;audio&gt; element (usually inside a &lt;switch&gt;) gives one stream
 * from its src, system-bitrate (bits per second), width and height. A relative src is resolved
 * against the base URL of &lt;meta base="..."/&gt; in the head, when there is one.
 */
public class SmilSAXHandler extends SAXHandler<MediaSmilInfo> {

	private MediaSmilInfo mediaSmilInfo = new MediaSmilInfo();
	private String base;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = elementName(localName, qName);
		if ("meta".equals(name)) {
			String metaBase = attributes.getValue("base");
			if (metaBase != null && metaBase.trim().length() > 0) {
				base = metaBase.trim();
			}
		} else if ("video".equals(name) || "audio".equals(name)) {
			String src = attributes.getValue("src");
			// An element without a source names no stream.
			if (src != null && src.trim().length() > 0) {
				mediaSmilInfo.addMediaStream(new MediaStream(resolve(src.trim()),
						parseLong(attributes.getValue("system-bitrate")),
						(int) parseLong(attributes.getValue("width")),
						(int) parseLong(attributes.getValue("height"))));
			}
		}
	}

	private String resolve(String src) {
		if (base == null) {
			return src;
		}
		try {
			// An absolute src is kept as it is; "low.mp4" against "http://h/streams/101/" gives
			// "http://h/streams/101/low.mp4".
			return URI.create(base).resolve(src).toString();
		} catch (IllegalArgumentException e) {
			return src;
		}
	}

	/**
	 * Missing or unreadable numbers are 0; a size of 0 makes MediaFileFinder measure the video.
	 */
	private static long parseLong(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public MediaSmilInfo getResult() {
		return mediaSmilInfo;
	}
}
