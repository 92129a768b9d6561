package selveria.cfmu.airspace.iem;

import selveria.cfmu.cua.domain.env.EnvObjectType;

/**
 * Stand-in for the air-traffic host's AirblockHeader: only the members the map plug-in calls.
 */
public class AirblockHeader extends BasicEnvObjectHeader {

    private static final long serialVersionUID = 1L;

    public AirblockHeader() {
        super(EnvObjectType.AIRBLOCK);
    }
}
