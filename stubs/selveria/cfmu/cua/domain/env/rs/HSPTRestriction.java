package selveria.cfmu.cua.domain.env.rs;

import selveria.cfmu.cua.domain.env.EnvObject;

/**
 * Stand-in for the air-traffic host's restriction (data holder): only the members the map plug-in calls.
 */
public class HSPTRestriction extends EnvObject {
    private static final long serialVersionUID = 1L;
}
