package selveria.cfmu.airspace.iem;

import selveria.cfmu.cua.domain.env.EnvObjectType;

/**
 * Stand-in for the air-traffic host's reference (header) to an environment object: only the members the map plug-in calls.
 */
public interface EnvObjectHeader {

    String getUid();

    String getBusinessId();

    EnvObjectType getType();
}
