package selveria.cfmu.cua.domain.env.pt;

import selveria.cfmu.cua.domain.env.EnvObject;

/**
 * Stand-in for the air-traffic host's Point: only the members the map plug-in calls.
 */
public class Point extends EnvObject {
    private static final long serialVersionUID = 1L;
}
