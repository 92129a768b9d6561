package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;

/**
 * Stand-in for the air-traffic host's IProfile: only the members the map plug-in calls.
 */
public interface IProfile extends BasicProfile {

    IUniqueIdentifier getAdep();

    String getArcId();

    String getIfplId();

    DateTime getIobdt();

    int getRfl();
}
