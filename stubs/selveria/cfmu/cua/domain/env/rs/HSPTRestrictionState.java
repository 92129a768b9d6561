package selveria.cfmu.cua.domain.env.rs;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.cua.domain.env.EnvObjectState;

/**
 * Stand-in for the air-traffic host's HSPTRestrictionState: only the members the map plug-in calls.
 */
public class HSPTRestrictionState extends EnvObjectState {
    private static final long serialVersionUID = 1L;

    private FlightPlanProcessing flightPlanProcessing;

    public FlightPlanProcessing getFlightPlanProcessing() {
        return flightPlanProcessing;
    }

    public void setFlightPlanProcessing(FlightPlanProcessing aFlightPlanProcessing) {
        flightPlanProcessing = aFlightPlanProcessing;
    }
}
