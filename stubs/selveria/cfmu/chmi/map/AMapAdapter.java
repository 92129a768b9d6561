package selveria.cfmu.chmi.map;

import selveria.cfmu.cua.domain.env.EnvObject;
import selveria.cfmu.cua.domain.env.EnvObjectState;

/**
 * Stand-in for the air-traffic host's adapter that hands an edited environment object to the map: only the members the map plug-in calls.
 */
public abstract class AMapAdapter {

    /** The environment object to show on the map. */
    public abstract EnvObject getEnvObject();

    /** The state of that object over the period to show. */
    public abstract EnvObjectState getEnvObjectState();
}
