package selveria.cfmu.cua.domain.env.rt;

import selveria.cfmu.cua.domain.env.EnvObject;

/**
 * Stand-in for the air-traffic host's Route: only the members the map plug-in calls.
 */
public class Route extends EnvObject {
    private static final long serialVersionUID = 1L;
}
