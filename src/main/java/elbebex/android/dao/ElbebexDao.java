package elbebex.android.dao;

import android.util.TimingLogger;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import elbebex.android.annotations.ElbebexXmlContext;
import elbebex.android.exception.ElbebexHTTPException;
import elbebex.android.http.ElbebexHttpRequester;
import elbebex.android.model.CuePoint;
import elbebex.android.model.Media;
import elbebex.android.model.MediaSmilInfo;
import elbebex.android.model.Playlist;
import elbebex.android.xml.XmlParser;
import elbebex.android.xml.handler.SmilSAXHandler;

/**
 * Data access object to talk to the Elbebex rest API.
 * 
 */
@Singleton
public class ElbebexDao {

	private final ElbebexHttpRequester httpRequester;
	private final XmlParser xmlUtils;
	/**
	 * Splits are added to this shared logger on every media and SMIL call, so they accumulate
	 * across requests.
	 */
	private TimingLogger timingLogger;

	@Inject
	public ElbebexDao(ElbebexHttpRequester httpRequester, @ElbebexXmlContext XmlParser xmlUtils, TimingLogger timingLogger) {
		this.httpRequester = httpRequester;
		this.xmlUtils = xmlUtils;
		this.timingLogger = timingLogger;
	}

	/**
	 * Get the media XML and parse it.
	 * 
	 * @param mediaId the id of the media
	 * @return the media
	 * @throws Exception if there is an error requesting the XML or parsing the model
	 */
	public Media getMedia(long mediaId) throws Exception {
		// call the REST API
		String xml = this.httpRequester.httpGet("media/" + mediaId, null);
		// The label uses a placeholder rather than the id, so split names stay the same for every
		// media id.
		this.timingLogger.addSplit("HTTP response for media/<id>");

		// now parse the XML
		Media media = xmlUtils.fromXml(xml);
		this.timingLogger.addSplit("media xml parsed");

		return media;
	}

	/**
	 * Get the SMIL XML and parse it.
	 * 
	 * @param mediaId the id of the media
	 * @return the media smil info
	 * @throws Exception if there is an error requesting the XML or parsing the model
	 */
	public MediaSmilInfo getMediaSmilInfo(long mediaId) throws Exception {
		// call the REST API
		String xml = this.httpRequester.httpGet("media/" + mediaId + "/smil", null);
		this.timingLogger.addSplit("HTTP response for media/<id>/smil");

		// now parse the XML
		MediaSmilInfo mediaSmilInfo = xmlUtils.getObjectFromXml(xml, new SmilSAXHandler());
		this.timingLogger.addSplit("media SMIL xml parsed");

		return mediaSmilInfo;
	}

	/**
	 * Get the playlist XML and parse it.
	 * 
	 * @param playlistId the id of the playlist
	 * @return playlist
	 * @throws Exception if there is an error requesting the XML or parsing the model
	 */
	public Playlist getPlaylist(long playlistId) throws Exception {
		// setup optional query parameters
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		// LinkedHashMap keeps parameters in insertion order, so the query string is built in the
		// order they are added.
		parameters.put("includeMedia", "true");

		// call the Elbebex REST API
		String xml = this.httpRequester.httpGet("playlist/" + playlistId, parameters);

		// now parse the XML
		Playlist parentPlaylist = xmlUtils.fromXml(xml);

		// Each child playlist from the parent XML is replaced by a separate fetch. A tree with N
		// descendant playlists costs N extra sequential requests.
		populateChildPlaylists(parentPlaylist);

		return parentPlaylist;
	}

	/**
	 * Fetches child playlists for this playlist (if any).
	 * 
	 * @throws ElbebexHTTPException
	 */
	private void populateChildPlaylists(Playlist playlist) throws ElbebexHTTPException {
		// A null child list means there are no children. An empty list simply loops zero times.
		if (playlist.getChildPlaylists() != null) {
			List<Playlist> childPlaylists = playlist.getChildPlaylists();
			for (int i=0; i<childPlaylists.size(); i++) {
				Playlist childPlaylist = childPlaylists.get(i);
				
				// setup optional query parameters
				Map<String, String> parameters = new LinkedHashMap<String, String>();
				parameters.put("includeMedia", "true");
				String xml = httpRequester.httpGet("playlist/" + childPlaylist.getId(), parameters);
				// The fetched playlist is a fresh object. The entry parsed from the parent's XML
				// is only used for its id.
				Playlist pl = xmlUtils.fromXml(xml);
				// The parent link points at the playlist that owns this list, so every level links
				// back one step.
				pl.setParentPlaylist(playlist);
				// This recurses before the entry is replaced, so the list only ever holds fully
				// populated subtrees.
				populateChildPlaylists(pl);
				// Indexed set replaces the entry in place and keeps the list's order and size
				// unchanged.
				childPlaylists.set(i, pl);
			}
		}
	}

	/**
	 * Get the Cuepoints for the given media id.
	 * 
	 * @param mediaId the id of the media to get the cuepoints for
	 * @return A list of cuepoints
	 * @throws Exception if there is an error requesting the XML or parsing the model
	 */
	public List<CuePoint> getCuePoints(long mediaId) throws Exception {
		// call the REST API
		String xml = this.httpRequester.httpGet("media/" + mediaId + "/cuepoints", null);

		// now parse the XML
		return xmlUtils.fromXml(xml);
	}
}
