/*
 * Keeps the ad configuration held by AdvertisingConfigManager in step with playback by reacting to
 * dispatcher events. Before a playlist plays it picks the nearest playlist-level config found by
 * walking up the parents. Before a media plays it loads the application default once, then the
 * media config, then fetches VAST data for the current config through AdvertisingPolicyManager
 * after replacing URL tokens. Finish, queue and resume events are forwarded to the config manager.
 * The player-facing methods mostly delegate to the config manager; getNextMidRoll first refetches
 * ad data using the chosen cue point's properties.
 */
package elbebex.android.advertising;

import android.net.Uri;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.List;
import java.util.Properties;

import elbebex.android.advertising.model.AdvertDataProxy;
import elbebex.android.advertising.model.AdvertMediaProxy;
import elbebex.android.advertising.model.AdvertisingConfigDataModel;
import elbebex.android.advertising.model.CreativeProxy;
import elbebex.android.advertising.policy.AdvertisingProgramManagerFactory;
import elbebex.android.advertising.policy.IAdvertisingProgramManager;
import elbebex.android.advertising.util.UrlTokenReplacer;
import elbebex.android.annotations.AdUrlParameters;
import elbebex.android.application.ApplicationManager;
import elbebex.android.enums.EventType;
import elbebex.android.event.Event;
import elbebex.android.event.EventDispatcher;
import elbebex.android.event.IEventListener;
import elbebex.android.event.MediaEvent;
import elbebex.android.model.AdvertisingConfig;
import elbebex.android.model.AdvertisingPolicy;
import elbebex.android.model.Application;
import elbebex.android.model.CuePoint;
import elbebex.android.model.IMediaFile;
import elbebex.android.model.Media;
import elbebex.android.model.ElbebexSession;
import elbebex.android.model.Playlist;
import elbebex.android.util.Logger;

/**
 * Manager class for ad configuration and playback
 * 
 * Operations include - Advertising config loading for media playlist
 * application - getting the mids and pres for the video player - getting
 * creative for a particular ad playback
 * 
 */
@Singleton
public class AdvertisingManager implements IEventListener {

	private static final String LOG_CODE = "AdvertisingManager";

	private AdvertisingConfigManager advertisingConfigManager;
	private AdvertisingPolicyManager advertisingPolicyManager;

	/**
	 * A Provider, so the factory is resolved through get() each time a config model with a policy
	 * is built rather than at construction.
	 */
	private Provider<AdvertisingProgramManagerFactory> programManagerFactory;

	private ApplicationManager applicationManager;

	private EventDispatcher eventDispatcher;

	/**
	 * Default token values for ad URLs; getParsedUrl merges them with per-call properties, and
	 * these defaults win on a key clash.
	 */
	private Properties adUrlParameters;

	private Logger logger;

	@Inject
	public AdvertisingManager(Provider<AdvertisingProgramManagerFactory> programManagerFactory,
			AdvertisingConfigManager advertisingConfigManager, AdvertisingPolicyManager advertisingPolicyManager,
			ApplicationManager applicationManager, EventDispatcher eventDispatcher, Logger logger, @AdUrlParameters Properties adUrlParameters) {
		this.programManagerFactory = programManagerFactory;

		this.advertisingConfigManager = advertisingConfigManager;
		this.advertisingPolicyManager = advertisingPolicyManager;

		this.applicationManager = applicationManager;
		this.eventDispatcher = eventDispatcher;

		this.adUrlParameters = adUrlParameters;
		
		this.logger = logger;
		// Registering here hands this instance to the dispatcher inside the constructor; every
		// field is assigned above, so an event fired straight away already sees them.
		initListeners();
	}

	private void initListeners() {
		eventDispatcher.addListener(EventType.PREPARE_TO_PLAY_NEXT_MEDIA, this);
		eventDispatcher.addListener(EventType.PREPARE_TO_PLAY_NEXT_PLAYLIST, this);
		eventDispatcher.addListener(EventType.MEDIA_PLAY_FINISHED, this);
		eventDispatcher.addListener(EventType.AD_PLAY_FINISHED, this);
		eventDispatcher.addListener(EventType.MEDIA_RESUMED, this);
		eventDispatcher.addListener(EventType.MEDIA_PLAY_QUEUED, this);
	}

	/**
	 * Loads advertising configuration for the application
	 */
	private void loadAdConfigForApplication() {
		// The loaded flag is set only when an application exists, so a null application leaves the
		// default to be retried on the next load. An application with no advertising config stores
		// a null default and still marks it loaded.
		if (!advertisingConfigManager.isDefaultAdvertisingConfigLoaded()) {
			Application application = applicationManager.getApplication();
			if (application != null) {
				AdvertisingConfigDataModel advertisingConfigDataModel = loadAdvertisingConfigModel(application
						.getAdvertisingConfig());
				advertisingConfigManager.setDefaultAdvertisingConfig(advertisingConfigDataModel);
				advertisingConfigManager.setDefaultAdvertisingConfigLoaded(true);
			}
		}
	}

	/**
	 * Builds the advertising config model, including its policy program
	 * manager
	 * 
	 * @param elbebexAdvertisingConfig
	 * @return
	 */
	AdvertisingConfigDataModel loadAdvertisingConfigModel(AdvertisingConfig elbebexAdvertisingConfig) {
		// Returns null for a null config, and a model with no program manager when the config has
		// no policy.
		AdvertisingConfigDataModel advertisingConfigDataModel = null;
		if (elbebexAdvertisingConfig != null) {
			AdvertisingPolicy elbebexAdvertisingPolicy = elbebexAdvertisingConfig.getAdvertisingPolicy();
			advertisingConfigDataModel = new AdvertisingConfigDataModel();
			advertisingConfigDataModel.setElbebexAdverConfig(elbebexAdvertisingConfig);
			if (elbebexAdvertisingPolicy != null) {
				// builds and setup the action policy program manager for the
				// advertising configuration model
				IAdvertisingProgramManager programManager = programManagerFactory.get().getProgramManager(
						elbebexAdvertisingPolicy.getAdvertisingPolicyType());
				// The policy's initial and recurring programs become the schedule that the program
				// manager applies.
				programManager.generatePrograms(elbebexAdvertisingPolicy.getInitialProgram(),
						elbebexAdvertisingPolicy.getReccurringProgram());
				advertisingConfigDataModel.setProgramManager(programManager);
			}
		}
		return advertisingConfigDataModel;
	}

	private String getParsedUrl(Media media, Playlist playlist, IMediaFile mediaFile, ElbebexSession session, Properties customProperties,
			String url) {
		Properties properties;
		// If either side is null or empty, the non-empty custom set is used, otherwise the
		// defaults (which may be null). For example, custom {a=1} with defaults {a=2, b=3} merges
		// to {a=2, b=3}, because the defaults are put last and overwrite a.
		if(customProperties == null || customProperties.isEmpty() || adUrlParameters == null || adUrlParameters.isEmpty()) {
			properties = customProperties == null || customProperties.isEmpty() ? adUrlParameters : customProperties;
		} else {
			properties = new Properties();
			properties.putAll(customProperties);
			properties.putAll(adUrlParameters);
		}
		
		// A new replacer is built for each URL, so tokens resolve against the media, playlist and
		// session passed in this call.
		UrlTokenReplacer urlTokenReplacer = new UrlTokenReplacer(media, playlist, session, properties, logger);
		return urlTokenReplacer.parseTokenizedString(url);
	}

	/**
	 * Returns true or false to show if the next ad is pre roll
	 * 
	 * @return
	 */
	public boolean isPreRollPending(int mediaIndex) {
		// The media index is passed unchanged; the config manager decides whether a pre-roll is
		// still owed for it.
		return advertisingConfigManager.isPreRollPending(mediaIndex);
	}

	/**
	 * Gets the next ad for this context
	 * 
	 * @return
	 */
	public AdvertMediaProxy getNextAd() {
		return advertisingConfigManager.getNextAd();
	}

	public AdvertMediaProxy getCurrentPlayingAd() {
		return advertisingConfigManager.getCurrentPlayingAdMedia();
	}

	/**
	 * Loads the advertising config for media
	 * 
	 * @param media
	 * @param playlist
	 */
	private void loadAdConfigForMedia(Media media, Playlist playlist) {
		// The media-level config is replaced for every media, and set to null when the media has
		// none.
		AdvertisingConfigDataModel advertisingConfigDataModel = loadAdvertisingConfigModel(media.getAdvertisingConfig());
		advertisingConfigManager.setMediaAdvertisingConfig(advertisingConfigDataModel);
		// With no playlist, the playlist-level config is cleared so a standalone media does not
		// inherit one left from a previous playlist.
		if (playlist == null) {
			advertisingConfigManager.setPlaylistAdvertisingConfig(null);
		}
	}

	private void loadAdvertForMedia(Media media, Playlist playlist, IMediaFile mediaFile) {
		// Null properties mean getParsedUrl uses only the default URL parameters.
		loadAdvertisement(media, playlist, mediaFile, null);
	}

	private void loadAdvertisement(Media media, Playlist playlist, IMediaFile mediaFile, Properties adProperties) {
		logger.debug(LOG_CODE, "loading custom vast data for media");
		// Works on whichever config the config manager reports as current, so it must run after
		// the application, playlist and media configs are set.
		AdvertisingConfigDataModel currentAdvertisingConfigDataModel = advertisingConfigManager.getCurrentAdvertisingConfig();
		if (currentAdvertisingConfigDataModel != null && currentAdvertisingConfigDataModel.getElbebexAdverConfig() != null) {
			String vastUrl = currentAdvertisingConfigDataModel.getElbebexAdverConfig().getUrl();
			if (vastUrl != null) {
				logger.debug(LOG_CODE, "vast url : {0}", vastUrl);
				vastUrl = getParsedUrl(media, playlist, mediaFile, applicationManager.getSession(), adProperties, vastUrl);
				logger.debug(LOG_CODE, "parsed vast url : {0}", vastUrl);
				AdvertDataProxy advertData = advertisingPolicyManager.getAdvertisingData(vastUrl);
				// When nothing is loaded, the model keeps any ad data it already held.
				if (advertData != null) {
					logger.debug(LOG_CODE, "custom advert data for media loaded");
					currentAdvertisingConfigDataModel.setAdvertData(advertData);
				}
			}
		}
	}

	public boolean isMidRollPending(List<CuePoint> cuePoints) {
		return advertisingConfigManager.isMidRollPending(cuePoints);
	}

	public AdvertMediaProxy getNextMidRoll(Media media, Playlist playlist, IMediaFile mediaFile, List<CuePoint> cuePoints) {
		// try to load the cue point for the next Applicable cue point in the
		// ordered media list of cue points
		AdvertisingConfigDataModel currentAdvertisingConfigDataModel = advertisingConfigManager.getCurrentAdvertisingConfig();
		// The model chooses the cue point from the ordered list; when none applies, the URL is
		// filled from the default parameters only.
		CuePoint cuePoint = currentAdvertisingConfigDataModel.getApplicableCuePointForNextMidRoll(cuePoints);
		Properties cuePointProperties = null;
		if(cuePoint != null) {
			cuePointProperties = cuePoint.getCuePointProperties();
		}
		loadAdvertisement(media, playlist, mediaFile, cuePointProperties);
		// The next ad is read only after loadAdvertisement has stored fresh data on the current
		// config.
		AdvertMediaProxy ad = advertisingConfigManager.getNextAd();
		logger.debug(LOG_CODE, "ad = " + (ad != null ? ad.getSource() : ""));
		return ad;
	}

	private void loadAdvertisingDataForMedia(Media media, Playlist playlist, IMediaFile mediaFile) {
		// Order matters: the default and media configs must be in place before loadAdvertForMedia
		// reads the current config to build the VAST URL.
		loadAdConfigForApplication();

		loadAdConfigForMedia(media, playlist);
		loadAdvertForMedia(media, playlist, mediaFile);
	}

	/**
	 * Loads the advertising config for a play list, falling back to its
	 * parent play lists
	 * 
	 * @param playlist
	 */
	private void loadAdConfigForPlaylist(Playlist playlist) {
		loadAdConfigForApplication();
		// Cleared first so that when no playlist in the chain has a config, none from an earlier
		// playlist remains. For example, a child with no config under a parent that has one gets
		// the parent's config.
		advertisingConfigManager.setPlaylistAdvertisingConfig(null);

		Playlist tempPlayList = playlist;
		while (tempPlayList != null) {
			AdvertisingConfigDataModel advertisingConfigDataModel = loadAdvertisingConfigModel(tempPlayList
					.getAdvertisingConfig());
			if (advertisingConfigDataModel != null) {
				advertisingConfigManager.setPlaylistAdvertisingConfig(advertisingConfigDataModel);
				break;
			}

			tempPlayList = tempPlayList.getParentPlaylist();
		}
	}

	public Uri getAdClickThroughUri() {

		AdvertisingConfigDataModel currentAdvertisingConfig = advertisingConfigManager.getCurrentAdvertisingConfig();
		// Both a missing config and a missing creative give a null creative, and the method then
		// returns null.
		CreativeProxy currentPlayingCreative = currentAdvertisingConfig != null ? currentAdvertisingConfig
				.getCurrentPlayingCreative() : null;
		if (currentPlayingCreative != null && currentPlayingCreative.getClickThrough() != null) {
			return Uri.parse(currentPlayingCreative.getClickThrough().getUrl());
		}
		return null;
	}

	@Override
	public void onEventFired(Event event) {

		// Both prepare events are cast to MediaEvent to read the media, playlist and media file.
		if (event.getEvent() == EventType.PREPARE_TO_PLAY_NEXT_MEDIA) {
			// a media is going to be played, load the advertising data for it
			MediaEvent mediaEvent = (MediaEvent) event;
			loadAdvertisingDataForMedia(mediaEvent.getMedia(), mediaEvent.getPlaylist(), mediaEvent.getMediaFile());
		} else if (event.getEvent() == EventType.PREPARE_TO_PLAY_NEXT_PLAYLIST) {
			// load play list advertising context
			MediaEvent mediaEvent = (MediaEvent) event;
			loadAdConfigForPlaylist(mediaEvent.getPlaylist());
		} else if (event.getEvent() == EventType.MEDIA_PLAY_FINISHED) {
			advertisingConfigManager.mediaPlayFinished();
		} else if (event.getEvent() == EventType.AD_PLAY_FINISHED) {
			advertisingConfigManager.adPlayFinished();
		} else if (event.getEvent() == EventType.MEDIA_PLAY_QUEUED) {
			// A queued media is handled the same way as a resumed one.
			advertisingConfigManager.mediaPlayResumed();
		} else if (event.getEvent() == EventType.MEDIA_RESUMED) {
			advertisingConfigManager.mediaPlayResumed();
		}
	}

}
