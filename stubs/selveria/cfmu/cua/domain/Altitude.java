package selveria.cfmu.cua.domain;

import java.io.Serializable;

/**
 * Stand-in for the air-traffic host's Altitude: only the members the map plug-in calls.
 */
public class Altitude implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The altitude as a flight level (hundreds of feet). */
    private final int value;

    public Altitude(int aValue) {
        value = aValue;
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object aObject) {
        return aObject instanceof Altitude && ((Altitude) aObject).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return "FL" + value;
    }
}
