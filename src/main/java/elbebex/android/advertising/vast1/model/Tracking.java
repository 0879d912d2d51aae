package elbebex.android.advertising.vast1.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * A Tracking element of TrackingEvents: the event attribute (start, firstQuartile, midpoint,
 * thirdQuartile, complete, ...) and the URLs to request when it happens.
 */
@XStreamAlias("Tracking")
public class Tracking {

    /**
     * Stored as written; the builder maps it case-sensitively and must not get null.
     */
    @XStreamAsAttribute
    protected String event;

    @XStreamImplicit(itemFieldName = "URL")
    protected List<URL> url;

    /**
     * Gets the value of the event property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getEvent() {
        return event;
    }

    /**
     * Gets the value of the url property.
     * 
     * @return possible object is {@link List} of {@link URL }
     * 
     */
    public List<URL> getUrl() {
        return url;
    }

}
