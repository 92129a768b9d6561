package selveria.cfmu.cua.domain.flight.shared;

import java.io.Serializable;
import selveria.cfmu.cua.domain.Coordinate;

/**
 * Stand-in for the air-traffic host's projection of a flight position onto a location: only the members the map plug-in calls.
 */
public class LocationProjection implements Serializable {
    private static final long serialVersionUID = 1L;

    private Coordinate position;
    private LocationProjectionStatus status;

    public Coordinate getPosition() {
        return position;
    }

    public void setPosition(Coordinate aPosition) {
        position = aPosition;
    }

    public LocationProjectionStatus getStatus() {
        return status;
    }

    public void setStatus(LocationProjectionStatus aStatus) {
        status = aStatus;
    }
}
