package elbebex.android.advertising.vast2.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

/**
 * A Linear element of a Creative: its tracking events, clicks and media files. Duration and
 * AdParameters are not read.
 */
@XStreamAlias("Linear")
public class Linear {

    /**
     * The Tracking children of the TrackingEvents element; null when it is absent.
     */
    @XStreamAlias("TrackingEvents")
    protected List<TrackingEvent> trackingEvents;

    @XStreamAlias("VideoClicks")
    protected VideoClicks videoClicks;

    /**
     * The MediaFile children of the MediaFiles element; null when it is absent (as in a wrapper).
     */
    @XStreamAlias("MediaFiles")
    protected List<MediaFile> mediaFiles;

    /**
     * Gets the value of the trackingEvents property.
     * 
     * @return possible object is {@link List} of {@link TrackingEvent }
     * 
     */
    public List<TrackingEvent> getTrackingEvents() {
        return trackingEvents;
    }

    /**
     * Gets the value of the videoClicks property.
     * 
     * @return possible object is {@link VideoClicks }
     * 
     */
    public VideoClicks getVideoClicks() {
        return videoClicks;
    }

    /**
     * Gets the value of the mediaFiles property.
     * 
     * @return possible object is {@link List} of {@link MediaFile }
     * 
     */
    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

}
