package selveria.cfmu.cua.domain.env.as;

/**
 * Stand-in for the air-traffic host's Aua: only the members the map plug-in calls.
 */
public class Aua extends Airspace {
    private static final long serialVersionUID = 1L;
}
