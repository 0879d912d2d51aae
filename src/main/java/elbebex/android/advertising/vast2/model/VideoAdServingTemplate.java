package elbebex.android.advertising.vast2.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * Root of a VAST 2.0 document (&lt;VAST version="2.0"&gt;), read by VAST2XmlParser. Any other
 * root, such as VAST 1's VideoAdServingTemplate, cannot be resolved by that parser and makes it
 * throw CannotResolveClassException, on which AdvertisingPolicyManager falls back to VAST 1.
 */
@XStreamAlias("VAST")
public class VideoAdServingTemplate {

    /**
     * The Ad children in document order, with no wrapping element; null when the document has
     * none (an empty VAST answer means no ad).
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
