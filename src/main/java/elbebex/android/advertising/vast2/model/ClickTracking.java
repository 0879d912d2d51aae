package elbebex.android.advertising.vast2.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * A ClickTracking element, &lt;ClickTracking id="..."&gt;URL&lt;/ClickTracking&gt;: a URL to
 * request when the ad is clicked. The converter maps the element text (CDATA included) to value.
 */
@XStreamAlias("ClickTracking")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = { "value" })
public class ClickTracking {

    /**
     * The element text, stored untrimmed.
     */
    protected String value;

    /**
     * Gets the value of the value property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getValue() {
        return value;
    }

}
