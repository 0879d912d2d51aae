package elbebex.android.advertising.vast1.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.math.BigInteger;

/**
 * A MediaFile element. The builder reads url, bitrate, height, width and type.
 */
@XStreamAlias("MediaFile")
public class MediaFile {

    /**
     * Required by the builder: a MediaFile without a URL child makes advert conversion throw.
     */
    @XStreamAlias("URL")
    protected URL url;

    /**
     * Kept as a raw string and not parsed, unlike bitrate.
     */
    @XStreamAsAttribute
    protected String bandwidth;

    /**
     * Null when absent, which the builder turns into -1. Larger values are cut to the low 64 bits
     * when converted.
     */
    @XStreamAsAttribute
    protected BigInteger bitrate;

    /**
     * Stored as the raw attribute string.
     */
    @XStreamAsAttribute
    protected String delivery;

    /**
     * Null when absent, which the builder turns into -1. Larger values keep only the low 32 bits,
     * so height and width can wrap.
     */
    @XStreamAsAttribute
    protected BigInteger height;

    @XStreamAsAttribute
    protected String type;

    @XStreamAsAttribute
    protected BigInteger width;

    /**
     * Gets the value of the url property.
     * 
     * @return possible object is {@link URL }
     * 
     */
    public URL getUrl() {
        return url;
    }

    /**
     * Sets the value of the url property.
     * 
     * @param value allowed object is {@link URL }
     * 
     */
    public void setUrl(URL value) {
        this.url = value;
    }

    /**
     * Gets the value of the bandwidth property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getBandwidth() {
        return bandwidth;
    }

    /**
     * Sets the value of the bandwidth property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setBandwidth(String value) {
        this.bandwidth = value;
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
     * Sets the value of the bitrate property.
     * 
     * @param value allowed object is {@link BigInteger }
     * 
     */
    public void setBitrate(BigInteger value) {
        this.bitrate = value;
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
     * Sets the value of the delivery property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDelivery(String value) {
        this.delivery = value;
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
     * Sets the value of the height property.
     * 
     * @param value allowed object is {@link BigInteger }
     * 
     */
    public void setHeight(BigInteger value) {
        this.height = value;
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
     * Sets the value of the type property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setType(String value) {
        this.type = value;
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
     * Sets the value of the width property.
     * 
     * @param value allowed object is {@link BigInteger }
     * 
     */
    public void setWidth(BigInteger value) {
        this.width = value;
    }

}
