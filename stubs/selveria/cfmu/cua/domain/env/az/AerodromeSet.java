package selveria.cfmu.cua.domain.env.az;

import selveria.cfmu.cua.domain.env.EnvObject;

/**
 * Stand-in for the air-traffic host's AerodromeSet: only the members the map plug-in calls.
 */
public class AerodromeSet extends EnvObject {
    private static final long serialVersionUID = 1L;
}
