package elbebex.android.advertising.vast1.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * Root of a VAST 1 document (&lt;VideoAdServingTemplate&gt;), read by VAST1XmlParser. It holds
 * the Ad elements in document order.
 */
@XStreamAlias("VideoAdServingTemplate")
public class VideoAdServingTemplate {

    /**
     * The Ad children, with no wrapping element; null when the document has none.
     */
    @XStreamImplicit(itemFieldName = "Ad")
    protected List<Ad> ad;

    /**
     * Gets the value of the ad property.
     * 
     * @return possible object is {@link List} of {@link Ad }
     * 
     */
    public List<Ad> getAd() {
        return ad;
    }

}
