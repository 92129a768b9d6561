/*
 * Wraps a significant point and adds a replaceable projected point that the IHasProjectedPoint
 * getter and setter read and write.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.sigpoint.ASignificantPointWrapper;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;

public class FlightSignificantPointDataObject extends ASignificantPointWrapper implements IHasProjectedPoint {

    private static final long serialVersionUID = -8047407812165871046L;

    private IPoint projectedPoint;

    /**
     * Instantiates a new flight SPDO.
     *
     * @param aPoint the a point
     * @param aProjectedPoint the projected point
     */
    public FlightSignificantPointDataObject(ISignificantPoint aPoint, IPoint aProjectedPoint) {
        super(aPoint);
        this.projectedPoint = aProjectedPoint;
    }

    @Override
    public IPoint getProjectedPoint() {
        return projectedPoint;
    }

    @Override
    public void setProjectedPoint(IPoint aPoint) {
        // Replaces the point given at construction; null is accepted and is then returned by
        // getProjectedPoint.
        this.projectedPoint = aPoint;
    }
}
