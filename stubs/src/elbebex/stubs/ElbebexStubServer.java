/*
 * STAND-IN: this is not the Elbebex media API, analytics collector or ad server, but a small local
 * replacement of all three for trying and testing the SDK. It answers from its own data files
 * (stubs/data: catalogue.xml, ads/*.xml, images/) and keeps everything in memory.
 *
 * Run: java stubs/src/elbebex/stubs/ElbebexStubServer.java [port [data dir]]
 * (port 8089 and data dir stubs/data by default, matching elbebex-android-sdk.properties).
 * The tests start the same server in-process with startShared().
 */
package elbebex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The stub server. Under /api/ it plays the media API: "session?key=..&applicationalias=.." signs
 * in with a fresh token, and every other call needs a token it issued (401 otherwise); session,
 * application, media/{id}, media/{id}/smil, media/{id}/cuepoints and playlist/{id} are built from
 * the catalogue in the XML shapes the SDK's model classes and SAX handlers read (404 for an
 * unknown id). Under /analytics/ it records the dc and x calls. Under /ads/ it serves the ad
 * documents of data/ads and records every request (documents, impressions, tracking, clicks).
 * Under /images/media/{id}/ it serves the media's album art.
 */
public class ElbebexStubServer {

	public static final String API_KEY = "demo-key";
	public static final String APPLICATION_ALIAS = "demo-app";
	public static final int DEFAULT_PORT = 8089;
	public static final String DEFAULT_DATA_DIR = "stubs/data";

	private static final Pattern MEDIA_PATH = Pattern.compile("media/(\\d+)(/smil|/cuepoints)?");
	private static final Pattern PLAYLIST_PATH = Pattern.compile("playlist/(\\d+)");
	private static final Pattern IMAGE_PATH = Pattern.compile("/images/media/(\\d+)(/.*)?");
	private static final Pattern AD_DOCUMENT = Pattern.compile("/ads/([\\w.-]+\\.xml)");

	private static ElbebexStubServer shared;

	private final HttpServer server;
	private final String base;
	private final File dataDir;
	private final Catalogue catalogue;
	/** Issued tokens, each with the application it signed in to. */
	private final Map<String, App> tokens = new ConcurrentHashMap<String, App>();
	private final List<String> records = new CopyOnWriteArrayList<String>();
	private boolean logRequests;

	public ElbebexStubServer(int port, File dataDir) throws Exception {
		this.dataDir = dataDir;
		this.base = "http://localhost:" + port;
		this.catalogue = new Catalogue(new File(dataDir, "catalogue.xml"));
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "elbebex-stub");
			thread.setDaemon(true);
			return thread;
		}));
		server.createContext("/", this::handle);
	}

	public ElbebexStubServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Starts the server once per JVM on the default port with the default data dir (relative to
	 * the working directory, the repository root under Maven) and returns it.
	 */
	public static synchronized ElbebexStubServer startShared() {
		if (shared == null) {
			try {
				shared = new ElbebexStubServer(DEFAULT_PORT, new File(DEFAULT_DATA_DIR)).start();
			} catch (Exception e) {
				throw new IllegalStateException("stub server not started on port " + DEFAULT_PORT, e);
			}
		}
		return shared;
	}

	/** The recorded requests (path and query, in order) whose path starts with the prefix. */
	public List<String> requests(String pathPrefix) {
		List<String> found = new ArrayList<String>();
		for (String record : records) {
			if (record.startsWith(pathPrefix)) {
				found.add(record);
			}
		}
		return found;
	}

	public void clearRecords() {
		records.clear();
	}

	/** Forgets every issued token, so the next API call with one gets 401. */
	public void dropTokens() {
		tokens.clear();
	}

	/**
	 * Every stream URL that the catalogue and the ad documents name, with its duration in ms.
	 */
	public Map<String, Integer> streamDurationsMillis() {
		Map<String, Integer> durations = new LinkedHashMap<String, Integer>();
		for (MediaItem media : catalogue.media.values()) {
			for (Stream stream : media.streams) {
				durations.put(streamUrl(stream), (int) Math.round(media.duration * 1000));
			}
		}
		File[] adDocuments = new File(dataDir, "ads").listFiles((dir, name) -> name.endsWith(".xml"));
		if (adDocuments != null) {
			for (File adDocument : adDocuments) {
				try {
					Document document = parse(adDocumentText(adDocument));
					collectAdStreams(document.getDocumentElement(), new int[] { 0 }, durations);
				} catch (Exception e) {
					throw new IllegalStateException("unreadable ad document " + adDocument, e);
				}
			}
		}
		return durations;
	}

	/**
	 * Walks the document in order; each MediaFile takes the last Duration (HH:MM:SS[.mmm]) seen
	 * before it, which in VAST 2 (Linear) and VAST 1 (Video) is its own creative's.
	 */
	private static void collectAdStreams(Element element, int[] lastDuration, Map<String, Integer> durations) {
		String name = element.getTagName();
		if (name.equals("Duration")) {
			String[] parts = element.getTextContent().trim().split(":");
			double seconds = 0;
			for (String part : parts) {
				seconds = seconds * 60 + Double.parseDouble(part);
			}
			lastDuration[0] = (int) Math.round(seconds * 1000);
		} else if (name.equals("MediaFile")) {
			String url = element.getTextContent().trim();
			if (!url.isEmpty()) {
				durations.put(url, lastDuration[0]);
			}
			return;
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				collectAdStreams((Element) child, lastDuration, durations);
			}
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			String query = exchange.getRequestURI().getRawQuery();
			String record = query == null ? path : path + "?" + query;
			records.add(record);
			if (logRequests) {
				System.out.println(exchange.getRequestMethod() + " " + record);
			}
			Map<String, String> params = parseQuery(query);
			if (path.startsWith("/api/")) {
				handleApi(exchange, path.substring("/api/".length()), params);
			} else if (path.equals("/analytics/dc") || path.equals("/analytics/x")) {
				send(exchange, 200, "text/plain", new byte[0]);
			} else if (path.startsWith("/ads/")) {
				handleAds(exchange, path);
			} else if (IMAGE_PATH.matcher(path).matches()) {
				handleImage(exchange, path);
			} else {
				sendText(exchange, 404, "not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendText(exchange, 500, "stub error: " + e);
		} finally {
			exchange.close();
		}
	}

	private void handleApi(HttpExchange exchange, String endpoint, Map<String, String> params) throws IOException {
		if (endpoint.equals("session") && params.containsKey("key")) {
			// sign-in: a fresh token for a known key and alias, refused otherwise
			App app = catalogue.findApp(params.get("key"), params.get("applicationalias"));
			if (app == null) {
				sendText(exchange, 403, "unknown key or application alias");
				return;
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, app);
			sendXml(exchange, sessionXml(token, app, exchange, "true".equals(params.get("includeApplication"))));
			return;
		}
		String token = params.get("token");
		App app = token == null ? null : tokens.get(token);
		if (app == null) {
			sendText(exchange, 401, "unknown or missing token");
			return;
		}
		Matcher media = MEDIA_PATH.matcher(endpoint);
		Matcher playlist = PLAYLIST_PATH.matcher(endpoint);
		if (endpoint.equals("session")) {
			sendXml(exchange, sessionXml(token, app, exchange, "true".equals(params.get("includeApplication"))));
		} else if (endpoint.equals("application")) {
			Xml xml = new Xml();
			applicationXml(xml, app);
			sendXml(exchange, xml.toString());
		} else if (media.matches()) {
			MediaItem item = catalogue.media.get(Long.parseLong(media.group(1)));
			if (item == null) {
				sendText(exchange, 404, "no media " + media.group(1));
			} else if (media.group(2) == null) {
				Xml xml = new Xml();
				mediaXml(xml, item);
				sendXml(exchange, xml.toString());
			} else if (media.group(2).equals("/smil")) {
				sendXml(exchange, smil(item));
			} else {
				sendXml(exchange, cuePointsXml(item));
			}
		} else if (playlist.matches()) {
			PlaylistItem item = catalogue.playlists.get(Long.parseLong(playlist.group(1)));
			if (item == null) {
				sendText(exchange, 404, "no playlist " + playlist.group(1));
			} else {
				sendXml(exchange, playlistXml(item, "true".equals(params.get("includeMedia"))));
			}
		} else {
			sendText(exchange, 404, "no such call: " + endpoint);
		}
	}

	private void handleAds(HttpExchange exchange, String path) throws IOException {
		Matcher document = AD_DOCUMENT.matcher(path);
		if (document.matches()) {
			File file = new File(new File(dataDir, "ads"), document.group(1));
			if (file.isFile()) {
				send(exchange, 200, "application/xml; charset=UTF-8",
						adDocumentText(file).getBytes(StandardCharsets.UTF_8));
			} else {
				sendText(exchange, 404, "no ad document " + document.group(1));
			}
		} else {
			// impressions, tracking events and click tracking: recorded above, nothing to send
			send(exchange, 200, "text/plain", new byte[0]);
		}
	}

	private void handleImage(HttpExchange exchange, String path) throws IOException {
		Matcher matcher = IMAGE_PATH.matcher(path);
		matcher.matches();
		MediaItem media = catalogue.media.get(Long.parseLong(matcher.group(1)));
		if (media == null || media.image == null) {
			sendText(exchange, 404, "no image");
			return;
		}
		send(exchange, 200, "image/png", Files.readAllBytes(new File(new File(dataDir, "images"), media.image).toPath()));
	}

	private String adDocumentText(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("${base}", base);
	}

	private String streamUrl(Stream stream) {
		return stream.src.contains("://") ? stream.src.replace("${base}", base) : base + "/streams/" + stream.src;
	}

	// ---- the XML answers ----

	private String sessionXml(String token, App app, HttpExchange exchange, boolean includeApplication) {
		Xml xml = new Xml().open("session");
		xml.leaf("token", token);
		xml.leaf("clientId", app.client.id).leaf("clientAlias", app.client.alias);
		xml.leaf("applicationAlias", app.alias);
		xml.leaf("ipAddress", exchange.getRemoteAddress().getAddress().getHostAddress());
		if (includeApplication) {
			applicationXml(xml, app);
		}
		return xml.close("session").toString();
	}

	private void applicationXml(Xml xml, App app) {
		xml.open("application").leaf("id", app.id).leaf("alias", app.alias).leaf("name", app.name);
		advertisingXml(xml, app.advertising);
		if (app.config != null) {
			xml.open("applicationConfig").leaf("id", app.config.getAttribute("id"))
					.leaf("name", app.config.getAttribute("name"))
					.leaf("autoplay", app.config.getAttribute("autoplay"))
					.leaf("defaultVolume", app.config.getAttribute("defaultVolume"));
			for (Element profile : children(app.config, "encodingProfile")) {
				xml.open("defaultEncodingProfile").leaf("id", profile.getAttribute("id"))
						.leaf("name", profile.getAttribute("name")).leaf("bitrate", profile.getAttribute("bitrate"))
						.close("defaultEncodingProfile");
			}
			xml.close("applicationConfig");
		}
		xml.close("application");
	}

	private static final String[] POLICY_FIELDS = { "id", "advertisingPolicyType", "initialMedia", "reoccurringMedia",
			"initialTime", "reoccurringTime", "initialCuePoints", "reoccurringCuePoints", "indexBasedCounting" };

	private void advertisingXml(Xml xml, Element advertising) {
		if (advertising == null) {
			return;
		}
		xml.open("advertisingConfig").leaf("id", advertising.getAttribute("id"))
				.leaf("url", advertising.getAttribute("url").replace("${base}", base));
		for (Element policy : children(advertising, "policy")) {
			xml.open("advertisingPolicy");
			for (String field : POLICY_FIELDS) {
				if (policy.hasAttribute(field)) {
					xml.leaf(field, policy.getAttribute(field));
				}
			}
			xml.close("advertisingPolicy");
		}
		xml.close("advertisingConfig");
	}

	private void mediaXml(Xml xml, MediaItem media) {
		Client client = catalogue.clients.get(media.client);
		xml.open("media").leaf("id", media.id).leaf("mediaType", media.type).leaf("title", media.title)
				.leaf("description", media.description).leaf("cuePointsExist", !media.cuePoints.isEmpty())
				.leaf("imagePath", base + "/images/media/" + media.id).leaf("duration", media.duration);
		if (media.image != null) {
			xml.open("defaultImage").leaf("id", media.id).leaf("url", base + "/images/media/" + media.id + "/" + media.image)
					.close("defaultImage");
		}
		if (client != null) {
			xml.open("client").leaf("id", client.id).leaf("alias", client.alias).leaf("name", client.name).close("client");
		}
		tagsXml(xml, media.tags);
		advertisingXml(xml, media.advertising);
		xml.close("media");
	}

	private static void tagsXml(Xml xml, List<String[]> tags) {
		// always present, so that the SDK gets an empty list rather than none
		xml.open("tags");
		for (String[] tag : tags) {
			xml.open("tag").leaf("ns", tag[0]).leaf("predicate", tag[1]).leaf("value", tag[2]).close("tag");
		}
		xml.close("tags");
	}

	private String smil(MediaItem media) {
		Xml xml = new Xml().open("smil xmlns=\"http://www.w3.org/2001/SMIL20/Language\"");
		xml.open("head").raw("<meta base=\"" + Xml.escape(base + "/streams/") + "\"/>").close("head");
		xml.open("body").open("switch");
		String element = media.type.equals("AUDIO") ? "audio" : "video";
		for (Stream stream : media.streams) {
			StringBuilder sb = new StringBuilder("<").append(element);
			sb.append(" src=\"").append(Xml.escape(stream.src.replace("${base}", base))).append('"');
			sb.append(" system-bitrate=\"").append(stream.bitrate).append('"');
			if (stream.width > 0 && stream.height > 0) {
				sb.append(" width=\"").append(stream.width).append("\" height=\"").append(stream.height).append('"');
			}
			xml.raw(sb.append("/>").toString());
		}
		return xml.close("switch").close("body").close("smil").toString();
	}

	private static String cuePointsXml(MediaItem media) {
		// a list of cuePoint, as XStream reads a List<CuePoint>
		Xml xml = new Xml().open("list");
		for (Element cuePoint : media.cuePoints) {
			xml.open("cuePoint").leaf("id", cuePoint.getAttribute("id")).leaf("name", cuePoint.getAttribute("name"))
					.leaf("triggerValue", cuePoint.getAttribute("value")).leaf("trigger", cuePoint.getAttribute("trigger"))
					.leaf("command", cuePoint.getAttribute("command")).leaf("type", cuePoint.getAttribute("type"));
			xml.open("properties");
			for (Element property : children(cuePoint, "property")) {
				xml.open("property").leaf("name", property.getAttribute("name"))
						.leaf("value", property.getAttribute("value")).close("property");
			}
			xml.close("properties").close("cuePoint");
		}
		return xml.close("list").toString();
	}

	private String playlistXml(PlaylistItem playlist, boolean includeMedia) {
		Xml xml = new Xml().open("playlist").leaf("id", playlist.id).leaf("title", playlist.title)
				.leaf("description", playlist.description).leaf("syndicated", false);
		if (includeMedia) {
			xml.open("mediaList");
			for (long mediaId : playlist.mediaIds) {
				MediaItem media = catalogue.media.get(mediaId);
				if (media != null) {
					mediaXml(xml, media);
				}
			}
			xml.close("mediaList");
		}
		tagsXml(xml, playlist.tags);
		if (!playlist.childIds.isEmpty()) {
			// named by id and title only: the SDK loads each child with its own call
			xml.open("childPlaylists");
			for (long childId : playlist.childIds) {
				PlaylistItem child = catalogue.playlists.get(childId);
				xml.open("playlist").leaf("id", childId).leaf("title", child != null ? child.title : null).close("playlist");
			}
			xml.close("childPlaylists");
		}
		advertisingXml(xml, playlist.advertising);
		return xml.close("playlist").toString();
	}

	// ---- HTTP helpers ----

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> params = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				params.putIfAbsent(name, value);
			}
		}
		return params;
	}

	private static void sendXml(HttpExchange exchange, String xml) throws IOException {
		send(exchange, 200, "application/xml; charset=UTF-8",
				("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
	}

	private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
		send(exchange, status, "text/plain; charset=UTF-8", (text + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		// every answer is built per request (fresh tokens, recorded pings): nothing may be cached
		exchange.getResponseHeaders().set("Cache-Control", "no-store");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static Document parse(String text) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse(new org.xml.sax.InputSource(new java.io.StringReader(text)));
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> found = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element && ((Element) nodes.item(i)).getTagName().equals(name)) {
				found.add((Element) nodes.item(i));
			}
		}
		return found;
	}

	private static Element child(Element parent, String name) {
		List<Element> found = children(parent, name);
		return found.isEmpty() ? null : found.get(0);
	}

	private static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	// ---- the catalogue, read once from catalogue.xml ----

	static class Client {
		long id;
		String alias;
		String name;
	}

	static class App {
		long id;
		String key;
		String alias;
		String name;
		Client client;
		Element advertising;
		Element config;
	}

	static class Stream {
		String src;
		long bitrate;
		int width;
		int height;
	}

	static class MediaItem {
		long id;
		String type;
		String title;
		String description;
		double duration;
		long client;
		String image;
		List<String[]> tags;
		List<Stream> streams = new ArrayList<Stream>();
		List<Element> cuePoints;
		Element advertising;
	}

	static class PlaylistItem {
		long id;
		String title;
		String description;
		List<String[]> tags;
		List<Long> mediaIds = new ArrayList<Long>();
		List<Long> childIds = new ArrayList<Long>();
		Element advertising;
	}

	static class Catalogue {
		final Map<Long, Client> clients = new LinkedHashMap<Long, Client>();
		final List<App> apps = new ArrayList<App>();
		final Map<Long, MediaItem> media = new LinkedHashMap<Long, MediaItem>();
		final Map<Long, PlaylistItem> playlists = new LinkedHashMap<Long, PlaylistItem>();

		Catalogue(File file) throws Exception {
			Element root = parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getDocumentElement();
			for (Element e : children(root, "client")) {
				Client client = new Client();
				client.id = Long.parseLong(e.getAttribute("id"));
				client.alias = attribute(e, "alias");
				client.name = attribute(e, "name");
				clients.put(client.id, client);
			}
			for (Element e : children(root, "application")) {
				App app = new App();
				app.id = Long.parseLong(e.getAttribute("id"));
				app.key = e.getAttribute("key");
				app.alias = e.getAttribute("alias");
				app.name = attribute(e, "name");
				app.client = clients.get(Long.parseLong(e.getAttribute("client")));
				app.advertising = child(e, "advertising");
				app.config = child(e, "config");
				apps.add(app);
			}
			for (Element e : children(root, "media")) {
				MediaItem item = new MediaItem();
				item.id = Long.parseLong(e.getAttribute("id"));
				item.type = e.getAttribute("type");
				item.title = attribute(e, "title");
				item.description = attribute(e, "description");
				item.duration = Double.parseDouble(e.getAttribute("duration"));
				item.client = Long.parseLong(e.getAttribute("client"));
				item.image = attribute(e, "image");
				item.tags = tags(e);
				for (Element s : children(e, "stream")) {
					Stream stream = new Stream();
					stream.src = s.getAttribute("src");
					stream.bitrate = Long.parseLong(s.getAttribute("bitrate"));
					stream.width = s.hasAttribute("width") ? Integer.parseInt(s.getAttribute("width")) : 0;
					stream.height = s.hasAttribute("height") ? Integer.parseInt(s.getAttribute("height")) : 0;
					item.streams.add(stream);
				}
				item.cuePoints = children(e, "cuePoint");
				item.advertising = child(e, "advertising");
				media.put(item.id, item);
			}
			for (Element e : children(root, "playlist")) {
				PlaylistItem item = new PlaylistItem();
				item.id = Long.parseLong(e.getAttribute("id"));
				item.title = attribute(e, "title");
				item.description = attribute(e, "description");
				item.tags = tags(e);
				for (Element i : children(e, "item")) {
					item.mediaIds.add(Long.parseLong(i.getAttribute("media")));
				}
				for (Element c : children(e, "child")) {
					item.childIds.add(Long.parseLong(c.getAttribute("playlist")));
				}
				item.advertising = child(e, "advertising");
				playlists.put(item.id, item);
			}
		}

		private static List<String[]> tags(Element parent) {
			List<String[]> tags = new ArrayList<String[]>();
			for (Element t : children(parent, "tag")) {
				tags.add(new String[] { t.getAttribute("ns"), t.getAttribute("predicate"), t.getAttribute("value") });
			}
			return Collections.unmodifiableList(tags);
		}

		App findApp(String key, String alias) {
			for (App app : apps) {
				if (app.key.equals(key) && app.alias.equals(alias)) {
					return app;
				}
			}
			return null;
		}
	}

	/** A small XML writer: nested elements with escaped text. */
	static class Xml {
		private final StringBuilder sb = new StringBuilder();

		Xml open(String element) {
			sb.append('<').append(element).append('>');
			return this;
		}

		Xml close(String element) {
			sb.append("</").append(element).append('>');
			return this;
		}

		/** An element with a text value; nothing for a null or empty value. */
		Xml leaf(String element, Object value) {
			if (value != null && !value.toString().isEmpty()) {
				sb.append('<').append(element).append('>').append(escape(value.toString())).append("</").append(element).append('>');
			}
			return this;
		}

		Xml raw(String text) {
			sb.append(text);
			return this;
		}

		static String escape(String text) {
			return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}

		@Override
		public String toString() {
			return sb.toString();
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File dataDir = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
		ElbebexStubServer stub = new ElbebexStubServer(port, dataDir);
		stub.logRequests = true;
		stub.start();
		System.out.println("Elbebex stub server (a stand-in, not the real services) at " + stub.base);
		System.out.println("  data: " + dataDir.getAbsolutePath());
		for (App app : stub.catalogue.apps) {
			System.out.println("  key " + app.key + ", application alias " + app.alias);
		}
		System.out.println("  media " + stub.catalogue.media.keySet() + ", playlists " + stub.catalogue.playlists.keySet());
		System.out.println("  media API " + stub.base + "/api/, analytics " + stub.base + "/analytics/, ads " + stub.base + "/ads/");
		Thread.currentThread().join();
	}
}
