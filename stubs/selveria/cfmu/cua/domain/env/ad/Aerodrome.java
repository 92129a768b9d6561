package selveria.cfmu.cua.domain.env.ad;

import selveria.cfmu.cua.domain.env.EnvObject;

/**
 * Stand-in for the air-traffic host's Aerodrome: only the members the map plug-in calls.
 */
public class Aerodrome extends EnvObject {
    private static final long serialVersionUID = 1L;
}
