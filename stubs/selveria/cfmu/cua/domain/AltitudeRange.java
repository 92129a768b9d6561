package selveria.cfmu.cua.domain;

import java.io.Serializable;

/**
 * Stand-in for the air-traffic host's AltitudeRange: only the members the map plug-in calls.
 */
public class AltitudeRange implements Serializable {

    private static final long serialVersionUID = 1L;

    private Altitude min;
    private Altitude max;

    public AltitudeRange() {
    }

    public AltitudeRange(Altitude aMin, Altitude aMax) {
        min = aMin;
        max = aMax;
    }

    public Altitude getMin() {
        return min;
    }

    public void setMin(Altitude aMin) {
        min = aMin;
    }

    public Altitude getMax() {
        return max;
    }

    public void setMax(Altitude aMax) {
        max = aMax;
    }
}
