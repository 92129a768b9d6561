package selveria.cfmu.cua.domain.env.as;

/**
 * Stand-in for the air-traffic host's ElementaryAirspace: only the members the map plug-in calls.
 */
public class ElementaryAirspace extends Airspace {
    private static final long serialVersionUID = 1L;
}
