package elbebex.android.advertising.vast2.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * A VideoClicks element of a Linear: one optional ClickThrough and any number of ClickTracking
 * elements. CustomClick is skipped by the parser.
 */
@XStreamAlias("VideoClicks")
public class VideoClicks {

    @XStreamAlias("ClickThrough")
    protected ClickThrough clickThrough;

    /**
     * The ClickTracking children, which repeat with no wrapping element; null when there are none.
     */
    @XStreamImplicit(itemFieldName = "ClickTracking")
    protected List<ClickTracking> clickTracking;

    /**
     * Gets the value of the clickThrough property.
     * 
     * @return possible object is {@link ClickThrough }
     * 
     */
    public ClickThrough getClickThrough() {
        return clickThrough;
    }

    /**
     * Gets the value of the clickTracking property.
     * 
     * @return possible object is {@link List} of {@link ClickTracking }
     * 
     */
    public List<ClickTracking> getClickTracking() {
        return clickTracking;
    }

}
