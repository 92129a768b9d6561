package selveria.cfmu.cua.domain;

import java.io.Serializable;

/**
 * Stand-in for the air-traffic host's Longitude: only the members the map plug-in calls.
 */
public class Longitude implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Seconds of arc. */
    private long seconds;

    public Longitude() {
    }

    public Longitude(long aSeconds) {
        seconds = aSeconds;
    }

    public long getSeconds() {
        return seconds;
    }

    public void setSeconds(long aSeconds) {
        seconds = aSeconds;
    }
}
