package selveria.cfmu.map.model.profile;

import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.aerodrome.AerodromeWrapper;
import selveria.cfmu.map.model.aerodrome.IAerodrome;

/**
 * Wraps an Aerodrome defined on the Flight Profile together with its projected point. <br>
 */

public class FlightAerodromeDataObject extends AerodromeWrapper implements IHasProjectedPoint {

    private static final long serialVersionUID = -4462511453862180785L;
    
    /** DataObject for projected point associated with the Aerodrome. */
    private IPoint projectedPoint;
    
    /** Construct a new FlightAerodromeDataObject.
     */
    public FlightAerodromeDataObject(IAerodrome aAerodrome, IPoint aProjectedPoint) {
        // The aerodrome behaviour comes from the wrapper; this class adds only the projected
        // point, which may be replaced later.
        super(aAerodrome);
        projectedPoint = aProjectedPoint;
    }

    /** @inheritDoc */
    public IPoint getProjectedPoint() {
        return projectedPoint;
    }

    /** @inheritDoc */
    public void setProjectedPoint(IPoint aPoint) {
        // Replaces the projected point; no check is made, so null is accepted.
        projectedPoint = aPoint;

    }

}
