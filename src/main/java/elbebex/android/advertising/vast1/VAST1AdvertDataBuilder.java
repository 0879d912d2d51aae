/*
 * Turns a parsed VAST 1 document into the app's advert data model. createAdvertData walks each Ad
 * and passes one holding an InLine to buildInline, or else one holding a wrapper to buildWrapper.
 * Each of these calls appends one new CreativeProxy to the shared AdvertDataProxy. Both builders
 * copy impression URLs as AD_PLAY_QUEUED events and turn named tracking events into proxies
 * through createTrackingEvent and getMappingPlayerEventType. Only the inline path also reads media
 * files, the click-through and the click-tracking URLs, and only the wrapper path sets the
 * redirect URL.
 */
package elbebex.android.advertising.vast1;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import elbebex.android.advertising.model.AdvertDataProxy;
import elbebex.android.advertising.model.AdvertMediaProxy;
import elbebex.android.advertising.model.ClickThroughProxy;
import elbebex.android.advertising.model.CreativeProxy;
import elbebex.android.advertising.model.TrackingEventProxy;
import elbebex.android.advertising.vast1.model.Ad;
import elbebex.android.advertising.vast1.model.ClickThrough;
import elbebex.android.advertising.vast1.model.ClickTracking;
import elbebex.android.advertising.vast1.model.InLine;
import elbebex.android.advertising.vast1.model.MediaFile;
import elbebex.android.advertising.vast1.model.Tracking;
import elbebex.android.advertising.vast1.model.URL;
import elbebex.android.advertising.vast1.model.Video;
import elbebex.android.advertising.vast1.model.VideoAdServingTemplate;
import elbebex.android.advertising.vast1.model.VideoAdServingWrapper;
import elbebex.android.advertising.vast1.model.VideoClicks;
import elbebex.android.enums.EventType;
import elbebex.android.util.Logger;

/**
 * Keeps no state between calls apart from the injected logger; every result lives in the
 * AdvertDataProxy that is passed along.
 */
public class VAST1AdvertDataBuilder {

    /**
     * Tag passed with each debug message so its log lines can be traced to this builder.
     */
    private static final String LOG_CODE = "VAST1AdvertDataBuilder";

    private Logger logger;

    /**
     * The constructor is private but marked for injection, so instances come from the Guice
     * injector rather than from new.
     */
    @Inject
    private VAST1AdvertDataBuilder(Logger logger) {
        this.logger = logger;
    }

    /**
     * Fills advertData, or a fresh proxy when it is null, and returns it. Passing an existing
     * proxy adds creatives to those already there, so one object can collect the results of
     * several documents. An absent or empty Ad list returns the proxy unchanged.
     */
    public AdvertDataProxy createAdvertData(VideoAdServingTemplate vast, AdvertDataProxy advertData) {

        if (advertData == null) {
            advertData = new AdvertDataProxy();
        }

        if (vast.getAd() != null && !vast.getAd().isEmpty()) {

            boolean foundInline = false;
            boolean foundWrapper = false;

            for (Ad ad : vast.getAd()) {

                // An Ad holding both an InLine and a wrapper is built as inline only; an Ad
                // holding neither adds nothing.
                if (ad.getInLine() != null && !foundWrapper) {

                    buildInline(advertData, ad.getInLine());

                } else if (ad.getWrapper() != null && !foundInline) {

                    buildWrapper(advertData, ad.getWrapper());
                }
            }

        }

        return advertData;
    }

    /**
     * Sets the redirect URL from the wrapper's ad tag URI, replacing one set by an earlier wrapper
     * in the same call, and adds one creative that carries only impressions and tracking events.
     */
    private void buildWrapper(AdvertDataProxy advertData, VideoAdServingWrapper wrapper) {

        // Get Redirect Url
        advertData.setRedirectUrl(wrapper.getVastAdTagURI());

        // Creatives:
        CreativeProxy creative = new CreativeProxy();
        // Lists are created lazily, so a proxy that gets no creatives keeps a null list; the
        // impression, tracking and media lists below follow the same rule.
        if (advertData.getCreatives() == null) {
            advertData.setCreatives(new ArrayList<CreativeProxy>());
        }
        // The creative is added before it is filled, so it stays in the result even when the
        // wrapper has no impressions or events.
        advertData.getCreatives().add(creative);

        // Only impressions and tracking events are taken from the wrapper
        // Impressions:
        if (wrapper.getImpression() != null && wrapper.getImpression().getUrl() != null && !wrapper.getImpression().getUrl().isEmpty()) {

            for (URL impression : wrapper.getImpression().getUrl()) {

                TrackingEventProxy impressionProxy = new TrackingEventProxy();
                // Each impression URL becomes its own AD_PLAY_QUEUED event, in document order.
                impressionProxy.setEvent(EventType.AD_PLAY_QUEUED);
                impressionProxy.setUrl(impression.getValue());

                // Set Impressions
                if (creative.getImpressions() == null) {
                    creative.setImpressions(new LinkedList<TrackingEventProxy>());
                }
                creative.getImpressions().add(impressionProxy);
            }
        }
        // Tracking events:
        if (wrapper.getTrackingEvents() != null) {

            for (Tracking trackingEvent : wrapper.getTrackingEvents()) {

                // An unmapped event name yields an empty list, which is skipped so that no empty
                // tracking list is created.
                List<TrackingEventProxy> trackingEvents = createTrackingEvent(trackingEvent);
                if (trackingEvents != null && !trackingEvents.isEmpty()) {
                    if (creative.getTrackingEvents() == null) {
                        creative.setTrackingEvents(new ArrayList<TrackingEventProxy>());
                    }
                    creative.getTrackingEvents().addAll(trackingEvents);
                }
            }
        }
    }

    /**
     * Builds one creative from an inline ad: impressions and tracking events are handled as in
     * buildWrapper, then media files and click data are read from the Video element when it is
     * present.
     */
    private void buildInline(AdvertDataProxy advertData, InLine inLine) {

        // Creatives:
        CreativeProxy creative = new CreativeProxy();
        if (advertData.getCreatives() == null) {
            advertData.setCreatives(new ArrayList<CreativeProxy>());
        }
        advertData.getCreatives().add(creative);

        // Impressions:
        if (inLine.getImpression() != null && inLine.getImpression().getUrl() != null && !inLine.getImpression().getUrl().isEmpty()) {

            for (URL impression : inLine.getImpression().getUrl()) {

                TrackingEventProxy impressionProxy = new TrackingEventProxy();
                impressionProxy.setEvent(EventType.AD_PLAY_QUEUED);
                impressionProxy.setUrl(impression.getValue());

                // Set Impressions
                if (creative.getImpressions() == null) {
                    creative.setImpressions(new LinkedList<TrackingEventProxy>());
                }
                creative.getImpressions().add(impressionProxy);
            }
        }

        // Tracking events:
        if (inLine.getTrackingEvents() != null) {

            for (Tracking trackingEvent : inLine.getTrackingEvents()) {

                List<TrackingEventProxy> trackingEvents = createTrackingEvent(trackingEvent);
                if (trackingEvents != null && !trackingEvents.isEmpty()) {
                    if (creative.getTrackingEvents() == null) {
                        creative.setTrackingEvents(new ArrayList<TrackingEventProxy>());
                    }
                    creative.getTrackingEvents().addAll(trackingEvents);
                }
            }
        }

        Video video = inLine.getVideo();

        if (video != null) {

            // Advert Media:
            List<MediaFile> mediaFiles = video.getMediaFiles();
            if (mediaFiles != null && !mediaFiles.isEmpty()) {
                for (MediaFile vastMediaFile : mediaFiles) {
                    AdvertMediaProxy advertMediaProxy = createAdvertMedia(vastMediaFile);
                    logger.debug(LOG_CODE, "Advert Media : {0} : {1}", advertMediaProxy.getSource(), advertMediaProxy.getDelivery());
                    if (creative.getAdvertMedia() == null) {
                        creative.setAdvertMedia(new ArrayList<AdvertMediaProxy>());
                    }
                    creative.getAdvertMedia().add(advertMediaProxy);
                }

            }

            // Click Through:
            VideoClicks videoClicks = video.getVideoClicks();
            if (videoClicks != null) {
                ClickThrough clickThrough = videoClicks.getClickThrough();
                if (clickThrough != null && clickThrough.getUrl() != null && !clickThrough.getUrl().isEmpty()) {
                    // Only the first click-through URL is used. For example, URLs A and B give a
                    // click-through for A with A's id, and its value is trimmed of surrounding
                    // whitespace.
                    URL url = clickThrough.getUrl().get(0);
                    creative.setClickThrough(new ClickThroughProxy(url.getId(), url.getValue().trim()));
                }

                // Click Tracking Events:
                ClickTracking clickTracking = videoClicks.getClickTracking();
                if (clickTracking != null && clickTracking.getUrl() != null && !clickTracking.getUrl().isEmpty()) {

                    for (URL url : clickTracking.getUrl()) {

                        TrackingEventProxy trackingEvent = new TrackingEventProxy();
                        trackingEvent.setUrl(url.getValue().trim());
                        // Click-tracking URLs go into the same tracking list as playback events,
                        // told apart only by AD_CLICKED.
                        trackingEvent.setEvent(EventType.AD_CLICKED);

                        if (creative.getTrackingEvents() == null) {
                            creative.setTrackingEvents(new ArrayList<TrackingEventProxy>());
                        }
                        creative.getTrackingEvents().add(trackingEvent);
                    }
                }
            }

        }

    }

    /**
     * Returns one proxy per URL of the Tracking element, all with the same mapped event type. It
     * returns an empty list, never null, when the type is unmapped or there are no URLs.
     */
    private List<TrackingEventProxy> createTrackingEvent(Tracking trackingEvent) {

        List<TrackingEventProxy> events = new ArrayList<TrackingEventProxy>();

        TrackingEventProxy trackingEventProxy = null;

        EventType playerEventType = getMappingPlayerEventType(trackingEvent.getEvent());
        if (playerEventType != null) {

            if (trackingEvent.getUrl() != null && !trackingEvent.getUrl().isEmpty()) {

                for (URL url : trackingEvent.getUrl()) {

                    trackingEventProxy = new TrackingEventProxy();
                    trackingEventProxy.setEvent(playerEventType);
                    trackingEventProxy.setUrl(url.getValue().trim());
                    events.add(trackingEventProxy);
                }
            }

        }
        return events;
    }

    /**
     * Returns the {@link EventType} that relates to the tracking event type supplied, or null if there is none.
     */
    private EventType getMappingPlayerEventType(String trackingEventType) {

        // Matching is exact and case-sensitive: midpoint maps to AD_PLAY_MID_POINT, but Midpoint
        // or close return null, and createTrackingEvent then drops those events.
        if (trackingEventType.equals("start")) {
            return EventType.AD_PLAY_STARTED;
        } else if (trackingEventType.equals("firstQuartile")) {
            return EventType.AD_PLAY_FIRST_QUARTILE;
        } else if (trackingEventType.equals("midpoint")) {
            return EventType.AD_PLAY_MID_POINT;
        } else if (trackingEventType.equals("thirdQuartile")) {
            return EventType.AD_PLAY_THIRD_QUARTILE;
        } else if (trackingEventType.equals("complete")) {
            return EventType.AD_PLAY_COMPLETE;
        } else if (trackingEventType.equals("fullscreen")) {
            return EventType.AD_PLAY_FULLSCREEN;
        }
        return null;
    }

    /**
     * Copies bitrate, size, type and the trimmed source URL from one media file into a new proxy.
     */
    private AdvertMediaProxy createAdvertMedia(MediaFile vastMediaFile) {

        AdvertMediaProxy advertMediaProxy = new AdvertMediaProxy();

        // Missing numeric attributes become -1
        advertMediaProxy.setBitrate(vastMediaFile.getBitrate() != null ? vastMediaFile.getBitrate().longValue() : -1);
        // For example, a file with width 640 and no height gives width 640 and height -1. intValue
        // keeps only the low 32 bits of a larger BigInteger.
        advertMediaProxy.setHeight(vastMediaFile.getHeight() != null ? vastMediaFile.getHeight().intValue() : -1);
        advertMediaProxy.setType(vastMediaFile.getType());
        advertMediaProxy.setSource(vastMediaFile.getUrl().getValue().trim());
        advertMediaProxy.setWidth(vastMediaFile.getWidth() != null ? vastMediaFile.getWidth().intValue() : -1);

        return advertMediaProxy;
    }
}
