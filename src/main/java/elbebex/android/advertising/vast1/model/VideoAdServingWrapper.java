package elbebex.android.advertising.vast1.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

/**
 * A VideoAdServingWrapper element. The builder reads only VASTAdTagURI, Impression and
 * TrackingEvents; AdSystem, Error, AdTag and VideoClicks are parsed but not copied.
 */
@XStreamAlias("VideoAdServingWrapper")
public class VideoAdServingWrapper {

    /**
     * Held as a plain string and passed to the redirect URL without trimming.
     */
    @XStreamAlias("VASTAdTagURI")
    protected String vastAdTagURI;

    @XStreamAlias("AdSystem")
    protected String adSystem;

    /**
     * Error and AdTag are URL objects, unlike VASTAdTagURI, which is a plain string.
     */
    @XStreamAlias("Error")
    protected URL error;

    @XStreamAlias("AdTag")
    protected URL adTag;

    @XStreamAlias("Impression")
    protected Impression impression;

    /**
     * Null when the element is absent, and the builder then adds no tracking events from the
     * wrapper.
     */
    @XStreamAlias("TrackingEvents")
    protected List<Tracking> trackingEvents;

    /**
     * Parsed, but never read when a wrapper creative is built.
     */
    @XStreamAlias("VideoClicks")
    protected VideoClicks videoClicks;

    /**
     * Gets the value of the adSystem property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAdSystem() {
        return adSystem;
    }

    /**
     * Sets the value of the adSystem property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setAdSystem(String value) {
        this.adSystem = value;
    }

    /**
     * Gets the value of the error property.
     * 
     * @return possible object is {@link URL }
     * 
     */
    public URL getError() {
        return error;
    }

    /**
     * Sets the value of the error property.
     * 
     * @param value allowed object is {@link URL }
     * 
     */
    public void setError(URL value) {
        this.error = value;
    }

    /**
     * Gets the value of the adTag property.
     * 
     * @return possible object is {@link URL }
     * 
     */
    public URL getAdTag() {
        return adTag;
    }

    /**
     * Sets the value of the adTag property.
     * 
     * @param value allowed object is {@link URL }
     * 
     */
    public void setAdTag(URL value) {
        this.adTag = value;
    }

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
     * Sets the value of the impression property.
     * 
     * @param value allowed object is {@link Impression }
     * 
     */
    public void setImpression(Impression value) {
        this.impression = value;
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
     * Sets the value of the trackingEvents property.
     * 
     * @param value allowed object is {@link List} of {@link Tracking }
     * 
     */
    public void setTrackingEvents(List<Tracking> value) {
        this.trackingEvents = value;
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
     * Sets the value of the videoClicks property.
     * 
     * @param value allowed object is {@link VideoClicks }
     * 
     */
    public void setVideoClicks(VideoClicks value) {
        this.videoClicks = value;
    }

    /**
     * Gets the value of the vastAdTagURI property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getVastAdTagURI() {
        return vastAdTagURI;
    }

    /**
     * Sets the value of the vastAdTagURI property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setVastAdTagURI(String value) {
        this.vastAdTagURI = value;
    }

}
