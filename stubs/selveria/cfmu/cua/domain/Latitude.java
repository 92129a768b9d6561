package selveria.cfmu.cua.domain;

import java.io.Serializable;

/**
 * Stand-in for the air-traffic host's Latitude: only the members the map plug-in calls.
 */
public class Latitude implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Seconds of arc. */
    private long seconds;

    public Latitude() {
    }

    public Latitude(long aSeconds) {
        seconds = aSeconds;
    }

    public long getSeconds() {
        return seconds;
    }

    public void setSeconds(long aSeconds) {
        seconds = aSeconds;
    }
}
