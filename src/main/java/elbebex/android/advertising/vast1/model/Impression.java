package elbebex.android.advertising.vast1.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * An Impression element: the URLs to request when the ad is queued, one URL child each.
 */
@XStreamAlias("Impression")
public class Impression {

    /**
     * The URL children in document order, with no wrapping element; null when there are none.
     */
    @XStreamImplicit(itemFieldName = "URL")
    protected List<URL> url;

    /**
     * Gets the value of the url property.
     * 
     * @return possible object is {@link List} of {@link URL }
     * 
     */
    public List<URL> getUrl() {
        return url;
    }

}
