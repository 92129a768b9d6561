package selveria.cfmu.cua.domain;

/**
 * Stand-in for the air-traffic host's AltitudeHelper: only the members the map plug-in calls.
 */
public final class AltitudeHelper {

    public static final Altitude GROUND = new Altitude(0);

    public static final Altitude UNLIMITED = new Altitude(999);

    private AltitudeHelper() {
    }
}
