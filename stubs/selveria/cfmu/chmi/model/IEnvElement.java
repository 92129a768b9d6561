package selveria.cfmu.chmi.model;

import java.util.HashMap;

/**
 * Stand-in for the air-traffic host's IEnvElement: only the members the map plug-in calls.
 */
public interface IEnvElement {

    IUniqueIdentifier getUid();

    String getBid();

    Enum getSubType();

    HashMap<String, Boolean> getExtra();
}
