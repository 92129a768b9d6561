package selveria.cfmu.cua.domain.env.ab;

import java.io.Serializable;

/**
 * Stand-in for the air-traffic host's vertex of an airblock outline: only the members the map plug-in calls.
 */
public abstract class AirblockPoint implements Serializable {
    private static final long serialVersionUID = 1L;
}
