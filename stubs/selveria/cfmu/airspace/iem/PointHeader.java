package selveria.cfmu.airspace.iem;

import selveria.cfmu.cua.domain.env.EnvObjectType;

/**
 * Stand-in for the air-traffic host's PointHeader: only the members the map plug-in calls.
 */
public class PointHeader extends BasicEnvObjectHeader {

    private static final long serialVersionUID = 1L;

    public PointHeader() {
        super(EnvObjectType.POINT);
    }
}
