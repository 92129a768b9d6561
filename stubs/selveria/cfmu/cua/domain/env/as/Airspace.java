package selveria.cfmu.cua.domain.env.as;

import selveria.cfmu.cua.domain.env.EnvObject;

/**
 * Stand-in for the air-traffic host's Airspace: only the members the map plug-in calls.
 */
public class Airspace extends EnvObject {
    private static final long serialVersionUID = 1L;
}
