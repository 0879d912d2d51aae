package elbebex.android.advertising.vast2.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * A ClickThrough element, &lt;ClickThrough id="..."&gt;URL&lt;/ClickThrough&gt;: the page opened
 * when the ad is touched. The converter maps the element text (CDATA included) to value and the id
 * attribute to id.
 */
@XStreamAlias("ClickThrough")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = { "value" })
public class ClickThrough {

    /**
     * The element text, stored untrimmed.
     */
    protected String value;

    /**
     * Null when the attribute is absent.
     */
    protected String id;

    /**
     * Gets the value of the value property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getValue() {
        return value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getId() {
        return id;
    }

}
