package elbebex.android.advertising.vast1.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

/**
 * An InLine element of a VAST 1 Ad. The builder reads Impression, TrackingEvents and Video;
 * AdSystem, AdTitle, Description, Survey, Error, CompanionAds, NonLinearAds and Extensions are
 * skipped by the parser.
 */
@XStreamAlias("InLine")
public class InLine {

    @XStreamAlias("Impression")
    protected Impression impression;

    /**
     * The Tracking children of the TrackingEvents element; null when it is absent.
     */
    @XStreamAlias("TrackingEvents")
    protected List<Tracking> trackingEvents;

    @XStreamAlias("Video")
    protected Video video;

    /**
     * Gets the value of the impression property.
     * 
     * @return possible object is {@link Impression }
     * 
     */
    public Impression getImpression() {
        return impression;
    }

    /**
     * Gets the value of the trackingEvents property.
     * 
     * @return possible object is {@link List} of {@link Tracking }
     * 
     */
    public List<Tracking> getTrackingEvents() {
        return trackingEvents;
    }

    /**
     * Gets the value of the video property.
     * 
     * @return possible object is {@link Video }
     * 
     */
    public Video getVideo() {
        return video;
    }

}
