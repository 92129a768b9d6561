package selveria.cfmu.chmi.model.map;

import java.io.Serializable;

/**
 * Stand-in for the air-traffic host's base class of the cloneable model objects: only the members the map plug-in calls.
 */
public abstract class CloneableBase implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    /** A field-by-field copy. */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
