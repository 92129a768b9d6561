package selveria.cfmu.cua.domain.ciam;

import java.io.Serializable;
import selveria.cfmu.cua.domain.Period;

/**
 * Stand-in for the air-traffic host's airspace use plan (data holder): only the members the map plug-in calls.
 */
public abstract class AbstractAup implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bid;
    private Period validity;
    private AupState[] states;

    public String getBid() {
        return bid;
    }

    public void setBid(String aBid) {
        bid = aBid;
    }

    public Period getValidity() {
        return validity;
    }

    public void setValidity(Period aValidity) {
        validity = aValidity;
    }

    public AupState[] getStates() {
        return states;
    }

    public void setStates(AupState[] aStates) {
        states = aStates;
    }
}
