package elbebex.android.advertising.vast2.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * An InLine element of a VAST 2.0 Ad. The builder reads the Impression elements and the
 * Creatives; AdSystem, AdTitle, Description, Survey, Error and Extensions are skipped by the
 * parser.
 */
@XStreamAlias("InLine")
public class InLine {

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
