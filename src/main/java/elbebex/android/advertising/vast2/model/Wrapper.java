package elbebex.android.advertising.vast2.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * A Wrapper element of a VAST 2.0 Ad: it points at another VAST document (VASTAdTagURI) and may
 * add impressions and creatives with tracking of its own. The builder reads VASTAdTagURI,
 * Impression and Creatives.
 */
@XStreamAlias("Wrapper")
public class Wrapper {

    /**
     * The element text (CDATA included), stored untrimmed.
     */
    @XStreamAlias("VASTAdTagURI")
    protected String vastAdTagURI;

    /**
     * The Impression children, which repeat with no wrapping element; null when there are none.
     */
    @XStreamImplicit(itemFieldName = "Impression")
    protected List<Impression> impression;

    /**
     * The Creative children of the Creatives element; null when it is absent.
     */
    @XStreamAlias("Creatives")
    protected List<Creative> creatives;

    /**
     * Gets the value of the vastAdTagURI property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getVastAdTagURI() {
        return vastAdTagURI;
    }

    /**
     * Gets the value of the impression property.
     * 
     * @return possible object is {@link List} of {@link Impression }
     * 
     */
    public List<Impression> getImpression() {
        return impression;
    }

    /**
     * Gets the value of the creatives property.
     * 
     * @return possible object is {@link List} of {@link Creative }
     * 
     */
    public List<Creative> getCreatives() {
        return creatives;
    }

}
