package selveria.cfmu.cua.domain.env.as;

import java.io.Serializable;
import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.cua.domain.ConstrainedWeeklyDayPeriod;

/**
 * Stand-in for the air-traffic host's SectorConfiguration: only the members the map plug-in calls.
 */
public class SectorConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private EnvObjectHeader[] compositions;
    private ConstrainedWeeklyDayPeriod[] activation;

    public String getId() {
        return id;
    }

    public void setId(String aId) {
        id = aId;
    }

    public EnvObjectHeader[] getCompositions() {
        return compositions;
    }

    public void setCompositions(EnvObjectHeader[] aCompositions) {
        compositions = aCompositions;
    }

    public ConstrainedWeeklyDayPeriod[] getActivation() {
        return activation;
    }

    public void setActivation(ConstrainedWeeklyDayPeriod[] aActivation) {
        activation = aActivation;
    }
}
