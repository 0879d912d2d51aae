package elbebex.android.advertising.vast2.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * A Tracking element of TrackingEvents, &lt;Tracking event="start"&gt;URL&lt;/Tracking&gt;. The
 * converter maps the element text (CDATA included) to content and the event attribute to event.
 */
@XStreamAlias("Tracking")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = { "content" })
public class TrackingEvent {

    /**
     * Stored as written (start, firstQuartile, midpoint, thirdQuartile, complete, ...); the
     * builder maps it case-sensitively and must not get null.
     */
    protected String event;

    /**
     * The element text, stored untrimmed.
     */
    protected String content;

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
     * Gets the value of the content property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getContent() {
        return content;
    }

}
