package elbebex.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The streams of a media, read from its SMIL document by SmilSAXHandler, in document order until
 * MediaManager sorts them by bitrate.
 */
public class MediaSmilInfo {

	private List<MediaStream> mediaStreams = new ArrayList<MediaStream>();

	/**
	 * The list itself, not a copy, so a sort by the caller stays in place.
	 * @return
	 */
	public List<MediaStream> getMediaStreams() {
		return mediaStreams;
	}

	public void addMediaStream(MediaStream mediaStream) {
		mediaStreams.add(mediaStream);
	}
}
