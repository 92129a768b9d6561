package selveria.cfmu.cua.domain.env.as;

/**
 * Stand-in for the air-traffic host's Cluster: only the members the map plug-in calls.
 */
public class Cluster extends Airspace {
    private static final long serialVersionUID = 1L;
}
