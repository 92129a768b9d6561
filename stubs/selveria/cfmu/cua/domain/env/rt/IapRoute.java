package selveria.cfmu.cua.domain.env.rt;

/**
 * Stand-in for the air-traffic host's IapRoute: only the members the map plug-in calls.
 */
public class IapRoute extends Route {
    private static final long serialVersionUID = 1L;
}
