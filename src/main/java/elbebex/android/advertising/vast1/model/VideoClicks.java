package elbebex.android.advertising.vast1.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * A VideoClicks element of Video: where touching the ad leads and what to request when it is
 * touched. CustomClick is not read.
 */
@XStreamAlias("VideoClicks")
public class VideoClicks {

    @XStreamAlias("ClickThrough")
    protected ClickThrough clickThrough;

    @XStreamAlias("ClickTracking")
    protected ClickTracking clickTracking;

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
     * @return possible object is {@link ClickTracking }
     * 
     */
    public ClickTracking getClickTracking() {
        return clickTracking;
    }

}
