package elbebex.android.advertising.vast1.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * A URL element of a VAST 1 document, such as &lt;URL id="adserver"&gt;http://...&lt;/URL&gt;. The
 * converter maps the element text (CDATA included) to value and the id attribute to id.
 */
@XStreamAlias("URL")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = { "value" })
public class URL {

    /**
     * The element text, stored untrimmed; null for an empty element.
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
