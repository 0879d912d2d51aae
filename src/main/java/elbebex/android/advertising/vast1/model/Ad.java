package elbebex.android.advertising.vast1.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * One Ad element of a VAST 1 document. It holds either an InLine or a VideoAdServingWrapper child,
 * plus an id attribute.
 */
@XStreamAlias("Ad")
public class Ad {

    @XStreamAlias("InLine")
    protected InLine inLine;

    /**
     * The field is named wrapper, but the alias binds it to the VideoAdServingWrapper element.
     */
    @XStreamAlias("VideoAdServingWrapper")
    protected VideoAdServingWrapper wrapper;
    
    @XStreamAsAttribute
    protected String id;

    /**
     * Gets the value of the inLine property.
     * 
     * @return possible object is {@link InLine }
     * 
     */
    public InLine getInLine() {
        return inLine;
    }

    /**
     * Sets the value of the inLine property.
     * 
     * @param value allowed object is {@link InLine }
     * 
     */
    public void setInLine(InLine value) {
        this.inLine = value;
    }

    /**
     * Gets the value of the wrapper property.
     * 
     * @return possible object is {@link VideoAdServingWrapper }
     * 
     */
    public VideoAdServingWrapper getWrapper() {
        return wrapper;
    }

    /**
     * Sets the value of the wrapper property.
     * 
     * @param value allowed object is {@link VideoAdServingWrapper }
     * 
     */
    public void setWrapper(VideoAdServingWrapper value) {
        this.wrapper = value;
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

}
