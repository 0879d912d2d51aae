package elbebex.android.advertising.vast2.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

import java.math.BigInteger;

/**
 * A MediaFile element of MediaFiles, &lt;MediaFile delivery="progressive" type="video/mp4"
 * bitrate="500" width="640" height="360"&gt;URL&lt;/MediaFile&gt;. The converter maps the element
 * text (CDATA included) to value and every other field to an attribute of the same name.
 */
@XStreamAlias("MediaFile")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = { "value" })
public class MediaFile {

    /**
     * The stream URL, stored untrimmed.
     */
    protected String value;

    protected String id;

    /**
     * progressive or streaming.
     */
    protected String delivery;

    /**
     * The MIME type, e.g. video/mp4.
     */
    protected String type;

    /**
     * In kbps. Null when absent, as are width and height.
     */
    protected BigInteger bitrate;

    protected BigInteger width;

    protected BigInteger height;

    /**
     * Null when absent.
     */
    protected Boolean scalable;

    /**
     * Null when absent.
     */
    protected Boolean maintainAspectRatio;

    protected String apiFramework;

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

    /**
     * Gets the value of the delivery property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDelivery() {
        return delivery;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getType() {
        return type;
    }

    /**
     * Gets the value of the bitrate property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getBitrate() {
        return bitrate;
    }

    /**
     * Gets the value of the width property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getWidth() {
        return width;
    }

    /**
     * Gets the value of the height property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getHeight() {
        return height;
    }

    /**
     * Gets the value of the scalable property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean getScalable() {
        return scalable;
    }

    /**
     * Gets the value of the maintainAspectRatio property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean getMaintainAspectRatio() {
        return maintainAspectRatio;
    }

    /**
     * Gets the value of the apiFramework property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getApiFramework() {
        return apiFramework;
    }

}
