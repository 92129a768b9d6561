package selveria.cfmu.map.vertical.model.point;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZFloatPoint;

public abstract class ProfilePoint extends TLcdXYZFloatPoint {

    private static final long serialVersionUID = -6939420516577546295L;

    /**
     * @param aPoint planar point
     * @param aAltitude altitude
     */
    public ProfilePoint(ILcdPoint aPoint, double aAltitude) {
        // Only X and Y are kept from aPoint; its Z is replaced by aAltitude.
        super(aPoint.getX(), aPoint.getY(), aAltitude);
    }

    /**
     * @return information about which profile this point comes from
     */
    public abstract boolean isMainProfilePoint();

}
