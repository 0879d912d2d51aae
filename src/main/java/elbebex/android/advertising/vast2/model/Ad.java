package elbebex.android.advertising.vast2.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * One Ad element of a VAST 2.0 document. It holds either an InLine or a Wrapper child.
 */
@XStreamAlias("Ad")
public class Ad {

    @XStreamAlias("InLine")
    protected InLine inLine;

    @XStreamAlias("Wrapper")
    protected Wrapper wrapper;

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
     * Gets the value of the wrapper property.
     * 
     * @return possible object is {@link Wrapper }
     * 
     */
    public Wrapper getWrapper() {
        return wrapper;
    }

}
