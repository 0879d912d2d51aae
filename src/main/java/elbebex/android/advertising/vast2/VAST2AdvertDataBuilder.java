/*
 * Turns a parsed VAST 2 template into an AdvertDataProxy for the player. Only the first ad is
 * read: an inline ad yields impressions plus creatives sorted by sequence, while a wrapper yields
 * a redirect URL, impressions and its creatives' tracking events, flattened onto the advert
 * itself. Both paths share createCreativeProxy, which maps a linear creative's tracking names to
 * EventType values, drops RTMP and valueless media files, and turns video clicks into a
 * click-through and AD_CLICKED tracking events. Lists on the advert are created on first use and
 * then appended to, so passing an earlier result in accumulates data rather than replacing it.
 */
package elbebex.android.advertising.vast2;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import elbebex.android.advertising.model.AdvertDataProxy;
import elbebex.android.advertising.model.AdvertMediaProxy;
import elbebex.android.advertising.model.ClickThroughProxy;
import elbebex.android.advertising.model.CreativeProxy;
import elbebex.android.advertising.model.TrackingEventProxy;
import elbebex.android.advertising.vast2.model.Ad;
import elbebex.android.advertising.vast2.model.ClickThrough;
import elbebex.android.advertising.vast2.model.ClickTracking;
import elbebex.android.advertising.vast2.model.Creative;
import elbebex.android.advertising.vast2.model.Impression;
import elbebex.android.advertising.vast2.model.InLine;
import elbebex.android.advertising.vast2.model.Linear;
import elbebex.android.advertising.vast2.model.MediaFile;
import elbebex.android.advertising.vast2.model.TrackingEvent;
import elbebex.android.advertising.vast2.model.VideoAdServingTemplate;
import elbebex.android.advertising.vast2.model.Wrapper;
import elbebex.android.enums.EventType;
import elbebex.android.util.Logger;

/**
 * VAST2AdvertDataBuilder builds {@link elbebex.android.advertising.model.AdvertDataProxy}
 */
public class VAST2AdvertDataBuilder {

    // @see elbebex.android.util.Logger
    private static final String LOG_CODE = "VAST2AdvertDataBuilder";
    /**
     * Media file URLs beginning with this exact lowercase prefix are left out of the creative's
     * media list.
     */
    private static final String RTMP = "rtmp://";
    private Logger logger;

    /**
     * Default constructor
     *
     * @param logger
     */
    @Inject
    private VAST2AdvertDataBuilder(final Logger logger) {
        // The logger is used here only for one debug line per accepted media file.
        this.logger = logger;
    }

    /**
     * Builds a advert data.
     *
     * @param vast      The VAST definition.
     * @param advertData The advert data.
     * @return The advert data.
     */
    public AdvertDataProxy createAdvertData(final VideoAdServingTemplate vast, AdvertDataProxy advertData) {
        // With a passed-in advert, results are added to whatever lists it already holds; passing
        // the result of a wrapper ad and then building its inline ad gives one advert with both
        // sets of impressions.
        if (advertData == null) {
            advertData = new AdvertDataProxy();
        }
        // A null or empty ad list returns the advert unchanged, or a fresh empty one when none was
        // given.
        if ((vast.getAd() != null) && !vast.getAd().isEmpty()) {
            // Ads after the first are ignored.
            final Ad vastAd = vast.getAd().get(0);
            // An ad carrying both an inline and a wrapper is treated as inline; one with neither
            // adds nothing.
            if (vastAd.getInLine() != null) {
                buildInline(advertData, vastAd.getInLine());
            } else if (vastAd.getWrapper() != null) {
                buildWrapper(advertData, vastAd.getWrapper());
            }
        }

        return advertData;
    }

    /**
     * Builds a wrapper advert data.
     *
     * @param advertData The advert being built.
     * @param wrapper    . The VAST wrapper definition from which to build the
     *                   inline.
     */
    private void buildWrapper(final AdvertDataProxy advertData, final Wrapper wrapper) {
        // The redirect URL is what this path sets in place of creatives; no creatives or media
        // reach the advert from a wrapper.
        advertData.setRedirectUrl(wrapper.getVastAdTagURI());
        addImpressions(advertData, wrapper.getImpression());

        // The wrapper's creatives have no media of their own: their tracking events and click
        // tracking go with whichever ad the wrapper leads to, so they are kept on the advert.
        if (wrapper.getCreatives() != null) {
            for (final Creative vastCreative : wrapper.getCreatives()) {
                // Only the tracking events of this proxy are used; any media files and
                // click-through built for the wrapper's creative are discarded.
                final CreativeProxy creativeProxy = createCreativeProxy(vastCreative);
                if (creativeProxy.getTrackingEvents() != null) {
                    if (advertData.getTrackingEvents() == null) {
                        advertData.setTrackingEvents(new ArrayList<TrackingEventProxy>());
                    }
                    // Tracking events from all wrapper creatives land in one list in document
                    // order, including the AD_CLICKED entries made from click tracking.
                    advertData.getTrackingEvents().addAll(creativeProxy.getTrackingEvents());
                }
            }
        }
    }

    /**
     * Builds a in line advert data.
     *
     * @param advertData  . The advert being built.
     * @param inLine      The VAST inline definition from which to build the advert.
     */
    private void buildInline(final AdvertDataProxy advertData, final InLine inLine) {
        // Impressions are added before creatives, so they are kept even when the inline has no
        // creatives.
        addImpressions(advertData, inLine.getImpression());
        if (inLine.getCreatives() != null) {
            for (final Creative vastCreative : inLine.getCreatives()) {
                // Non-linear creatives still produce a proxy here, holding only their sequence, so
                // they stay in the list and take part in the sort.
                final CreativeProxy creativeProxy = createCreativeProxy(vastCreative);
                if (creativeProxy != null) {
                    if (advertData.getCreatives() == null) {
                        advertData.setCreatives(new ArrayList<CreativeProxy>());
                    }
                    advertData.getCreatives().add(creativeProxy);
                }
            }

            // Collections.sort is stable, so creatives with equal sequence keep their
            // insertion order.
            if (advertData.getCreatives() != null) {
                // The sort covers the whole list, including creatives already on a passed-in
                // advert; creatives with sequences 3, 1, 2 end up in the order 1, 2, 3.
                Collections.sort(advertData.getCreatives(), new Comparator<CreativeProxy>() {
                    @Override
                    public int compare(CreativeProxy o1, CreativeProxy o2) {
                        // Integer.compare rather than subtracting avoids int overflow, for example
                        // with sequences of Integer.MIN_VALUE and 1.
                        return Integer.compare(o1.getSequence(), o2.getSequence());
                    }

                });
            }
        }
    }

    /**
     * Adds the impression pings of an inline ad or a wrapper to the advert.
     */
    private void addImpressions(final AdvertDataProxy advertData, final List<Impression> impressions) {
        // A null list adds nothing and leaves a null impressions field null.
        if (impressions != null) {
            for (final Impression impression : impressions) {
                final TrackingEventProxy impressionProxy = new TrackingEventProxy();
                impressionProxy.setEvent(EventType.AD_PLAY_QUEUED);
                // Impression URLs are stored as given, unlike the click and tracking URLs below,
                // which are trimmed.
                impressionProxy.setUrl(impression.getValue());
                if (advertData.getImpressions() == null) {
                    advertData.setImpressions(new LinkedList<TrackingEventProxy>());
                }
                advertData.getImpressions().add(impressionProxy);
            }
        }
    }

    /**
     * Builds / Retrieves a linear based on the provided creative.
     *
     * @param vastCreative A creative from either an inline or wrapper definition.
     * @return A linear based on the provided creative.
     */
    private CreativeProxy createCreativeProxy(final Creative vastCreative) {
        // The proxy is returned for every creative, so callers always get a non-null value.
        final CreativeProxy creativeProxy = new CreativeProxy();
        creativeProxy.setSequence(vastCreative.getSequence());

        final Linear linearAd = vastCreative.getLinear();
        if (linearAd != null) {
            // Build the tracking events
            if (linearAd.getTrackingEvents() != null) {
                // Tracking events fill the list first; click tracking entries are appended after
                // them further down.
                for (final TrackingEvent trackingEvent : linearAd.getTrackingEvents()) {
                    // Names with no mapping give null and are skipped; for example "start" becomes
                    // AD_PLAY_STARTED while "pause" is dropped.
                    final TrackingEventProxy trackingEventProxy = createTrackingEvent(trackingEvent);
                    if (trackingEventProxy != null) {
                        if (creativeProxy.getTrackingEvents() == null) {
                            creativeProxy.setTrackingEvents(new ArrayList<TrackingEventProxy>());
                        }
                        creativeProxy.getTrackingEvents().add(trackingEventProxy);
                    }
                }
            }

            if (linearAd.getMediaFiles() != null) {
                for (final MediaFile vastMediaFile : linearAd.getMediaFiles()) {
                    // Skip RTMP advert media files.
                    if ((vastMediaFile.getValue() != null) && !vastMediaFile.getValue().startsWith(RTMP)) {
                        final AdvertMediaProxy advertMediaProxy = createAdvertMedia(vastMediaFile);
                        logger.debug(LOG_CODE, "Advert Media : {0} : {1}", advertMediaProxy.getSource(),
                                advertMediaProxy.getDelivery());
                        // The media list stays null when every file is skipped, as with a creative
                        // offering only RTMP streams.
                        if (creativeProxy.getAdvertMedia() == null) {
                            creativeProxy.setAdvertMedia(new ArrayList<AdvertMediaProxy>());
                        }
                        creativeProxy.getAdvertMedia().add(advertMediaProxy);
                    }
                }
            }

            if (linearAd.getVideoClicks() != null) {
                final ClickThrough clickThrough = linearAd.getVideoClicks().getClickThrough();
                if (clickThrough != null) {
                    // One click-through is kept per creative, and its id travels with the trimmed
                    // URL.
                    creativeProxy.setClickThrough(new ClickThroughProxy(clickThrough.getId(), clickThrough.getValue()
                            .trim()));
                }

                if (linearAd.getVideoClicks().getClickTracking() != null) {
                    for (final ClickTracking clickTracking : linearAd.getVideoClicks().getClickTracking()) {
                        final TrackingEventProxy trackingEvent = new TrackingEventProxy();
                        trackingEvent.setUrl(clickTracking.getValue().trim());
                        // Click trackings become AD_CLICKED tracking events, so they sit in the
                        // same list as the playback milestones.
                        trackingEvent.setEvent(EventType.AD_CLICKED);
                        if (creativeProxy.getTrackingEvents() == null) {
                            creativeProxy.setTrackingEvents(new ArrayList<TrackingEventProxy>());
                        }
                        creativeProxy.getTrackingEvents().add(trackingEvent);
                    }
                }
            }
        }
        return creativeProxy;
    }

    /**
     * Builds a tracking event based on the provided event.
     *
     * @param trackingEvent
     */
    private TrackingEventProxy createTrackingEvent(final TrackingEvent trackingEvent) {
        // Stays null when the event name has no mapping, which tells the caller to skip it.
        TrackingEventProxy trackingEventProxy = null;
        final EventType playerEventType = getMappingPlayerEventType(trackingEvent.getEvent());

        if (playerEventType != null) {
            trackingEventProxy = new TrackingEventProxy();
            trackingEventProxy.setEvent(playerEventType);
            // Only a mapped event reaches this line, so unmapped entries are never asked for their
            // content.
            trackingEventProxy.setUrl(trackingEvent.getContent().trim());
        }

        return trackingEventProxy;
    }

    /**
     * Matches VAST tracking names exactly and case-sensitively against six milestones; any other
     * name, such as "Start" or "pause", returns null. The argument must be non-null because equals
     * is called on it.
     */
    private EventType getMappingPlayerEventType(final String trackingEventType) {
        if (trackingEventType.equals("start")) {
            return EventType.AD_PLAY_STARTED;
        } else {
            if (trackingEventType.equals("firstQuartile")) {
                return EventType.AD_PLAY_FIRST_QUARTILE;
            } else {
                if (trackingEventType.equals("midpoint")) {
                    return EventType.AD_PLAY_MID_POINT;
                } else {
                    if (trackingEventType.equals("thirdQuartile")) {
                        return EventType.AD_PLAY_THIRD_QUARTILE;
                    } else {
                        if (trackingEventType.equals("complete")) {
                            return EventType.AD_PLAY_COMPLETE;
                        } else {
                            if (trackingEventType.equals("fullscreen")) {
                                return EventType.AD_PLAY_FULLSCREEN;
                            } else {
                                return null;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a adver media.
     *
     * @param vastMediaFile
     */
    private AdvertMediaProxy createAdvertMedia(final MediaFile vastMediaFile) {
        // Copies the VAST media file attributes field by field; the source is the same value that
        // was checked against the RTMP prefix.
        final AdvertMediaProxy advertMediaProxy = new AdvertMediaProxy();
        advertMediaProxy.setId(vastMediaFile.getId());
        advertMediaProxy.setApiFramework(vastMediaFile.getApiFramework());
        // Missing numeric attributes become -1, so a file without bitrate, height or width reports
        // -1 for each instead of failing on a null.
        advertMediaProxy.setBitrate(vastMediaFile.getBitrate() != null ? vastMediaFile.getBitrate().longValue() : -1L);
        advertMediaProxy.setDelivery(vastMediaFile.getDelivery());
        advertMediaProxy.setHeight(vastMediaFile.getHeight() != null ? vastMediaFile.getHeight().intValue() : -1);
        advertMediaProxy.setMaintainAspectRatio(vastMediaFile.getMaintainAspectRatio());
        advertMediaProxy.setScalable(vastMediaFile.getScalable());
        advertMediaProxy.setType(vastMediaFile.getType());
        advertMediaProxy.setSource(vastMediaFile.getValue());
        advertMediaProxy.setWidth(vastMediaFile.getWidth() != null ? vastMediaFile.getWidth().intValue() : -1);

        return advertMediaProxy;
    }
}
