package elbebex.android.advertising.vast1.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.math.BigInteger;

/**
 * A Companion element. Its URL, click-through and click tracking are child elements; all other
 * fields except code are attributes.
 */
@XStreamAlias("Companion")
public class Companion {

    /**
     * Holds a single URL child.
     */
    @XStreamAlias("URL")
    protected URL url;

    @XStreamAlias("CompanionClickThrough")
    protected CompanionClickThrough companionClickThrough;

    @XStreamAlias("ClickTracking")
    protected ClickTracking clickTracking;

    /**
     * Type strings are stored as they appear in the document, without checking.
     */
    @XStreamAsAttribute
    protected String creativeType;

    /**
     * BigInteger accepts digit strings of any length. An absent attribute leaves the field null.
     */
    @XStreamAsAttribute
    protected BigInteger height;

    @XStreamAsAttribute
    protected String id;

    @XStreamAsAttribute
    protected String resourceType;

    /**
     * Like height, this is null when the attribute is absent.
     */
    @XStreamAsAttribute
    protected BigInteger width;

    /**
     * Unlike the other string fields, code is bound to a child element named Code rather than to
     * an attribute.
     */
    @XStreamAlias("Code")
    private String code;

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
     * Gets the value of the companionClickThrough property.
     * 
     * @return possible object is {@link CompanionClickThrough }
     * 
     */
    public CompanionClickThrough getCompanionClickThrough() {
        return companionClickThrough;
    }

    /**
     * Sets the value of the companionClickThrough property.
     * 
     * @param value allowed object is {@link CompanionClickThrough }
     * 
     */
    public void setCompanionClickThrough(CompanionClickThrough value) {
        this.companionClickThrough = value;
    }

    /**
     * Gets the value of the clickTracking property.
     * 
     * @return possible object is {@link ClickTracking }
     * 
     */
    public ClickTracking getClickTracking() {
        return clickTracking;
    }

    /**
     * Sets the value of the clickTracking property.
     * 
     * @param value allowed object is {@link ClickTracking }
     * 
     */
    public void setClickTracking(ClickTracking value) {
        this.clickTracking = value;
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

    public String getCode() {
        return code;
    }
    
    public void setCode(String code) {
        this.code = code;
    }

}
