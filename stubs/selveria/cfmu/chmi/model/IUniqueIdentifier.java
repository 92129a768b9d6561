package selveria.cfmu.chmi.model;

import selveria.cfmu.cua.domain.env.EnvObjectType;

/**
 * Stand-in for the air-traffic host's IUniqueIdentifier: only the members the map plug-in calls.
 */
public interface IUniqueIdentifier extends Cloneable {

    EnvObjectType getObjectType();

    Enum getSubtype();

    Object getInternalId();

    boolean isNew();

    Object clone();
}
