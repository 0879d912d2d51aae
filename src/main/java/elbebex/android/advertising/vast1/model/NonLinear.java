package elbebex.android.advertising.vast1.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.math.BigInteger;

/**
 * A NonLinear element. It holds a URL, an optional click-through and several attributes.
 */
@XStreamAlias("NonLinear")
public class NonLinear {

    /**
     * Only one URL child is held.
     */
    @XStreamAlias("URL")
    protected URL url;

    @XStreamAlias("NonLinearClickThrough")
    protected NonLinearClickThrough nonLinearClickThrough;

    /**
     * String attributes are stored exactly as they appear in the document.
     */
    @XStreamAsAttribute
    protected String apiFramework;

    @XStreamAsAttribute
    protected String creativeType;

    /**
     * BigInteger accepts any length of digit string. Both height and width are null when the
     * attribute is absent.
     */
    @XStreamAsAttribute
    protected BigInteger height;

    /**
     * Held as a raw string, with no uniqueness check.
     */
    @XStreamAsAttribute
    protected String id;

    @XStreamAsAttribute
    protected String resourceType;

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
     * Gets the value of the nonLinearClickThrough property.
     * 
     * @return possible object is {@link NonLinearClickThrough }
     * 
     */
    public NonLinearClickThrough getNonLinearClickThrough() {
        return nonLinearClickThrough;
    }

    /**
     * Sets the value of the nonLinearClickThrough property.
     * 
     * @param value allowed object is {@link NonLinearClickThrough }
     * 
     */
    public void setNonLinearClickThrough(NonLinearClickThrough value) {
        this.nonLinearClickThrough = value;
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

    /**
     * Sets the value of the apiFramework property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setApiFramework(String value) {
        this.apiFramework = value;
    }

    /**
     * Gets the value of the creativeType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCreativeType() {
        return creativeType;
    }

    /**
     * Sets the value of the creativeType property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setCreativeType(String value) {
        this.creativeType = value;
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
     * Gets the value of the id property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the resourceType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getResourceType() {
        return resourceType;
    }

    /**
     * Sets the value of the resourceType property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setResourceType(String value) {
        this.resourceType = value;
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
