package selveria.cfmu.chmi.model.map;

import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.shared.LocationProjection;

/**
 * Stand-in for the air-traffic host's IPointProfileElement: only the members the map plug-in calls.
 */
public interface IPointProfileElement {
    DateTime getDateTime();

    int getFlightLevel();

    int getRfl();

    boolean isVisible();

    Altitude getAltitudePositionReport();

    LocationProjection getProjectedLocation();
}
