package selveria.cfmu.cua.domain.env.rt;

/**
 * Stand-in for the air-traffic host's EnRouteState: only the members the map plug-in calls.
 */
public class EnRouteState extends RouteState {
    private static final long serialVersionUID = 1L;

}
