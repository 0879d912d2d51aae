package elbebex.android.advertising.vast2.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * A Creative element of Creatives. Only a Linear child is read; CompanionAds and NonLinearAds
 * are skipped by the parser.
 */
@XStreamAlias("Creative")
public class Creative {

    /**
     * The sequence attribute; 0 when it is absent.
     */
    @XStreamAsAttribute
    protected int sequence;

    @XStreamAlias("Linear")
    protected Linear linear;

    /**
     * Gets the value of the sequence property.
     * 
     * @return the sequence, 0 when the attribute is absent
     * 
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * Gets the value of the linear property.
     * 
     * @return possible object is {@link Linear }
     * 
     */
    public Linear getLinear() {
        return linear;
    }

}
