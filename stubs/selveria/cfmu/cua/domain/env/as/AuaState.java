package selveria.cfmu.cua.domain.env.as;

import selveria.cfmu.cua.domain.env.EnvObjectState;

/**
 * Stand-in for the air-traffic host's AuaState: only the members the map plug-in calls.
 */
public class AuaState extends EnvObjectState {
    private static final long serialVersionUID = 1L;

    private SectorConfiguration[] sectorConfigurations;

    public SectorConfiguration[] getSectorConfigurations() {
        return sectorConfigurations;
    }

    public void setSectorConfigurations(SectorConfiguration[] aSectorConfigurations) {
        sectorConfigurations = aSectorConfigurations;
    }
}
