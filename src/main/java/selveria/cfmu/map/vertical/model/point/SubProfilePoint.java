/*
 * Profile point marked as coming from a sub-profile, the counterpart of MainProfilePoint; its
 * planar position and altitude are set by ProfilePoint.
 */
package selveria.cfmu.map.vertical.model.point;

import com.luciad.shape.ILcdPoint;

public class SubProfilePoint extends ProfilePoint {

    private static final long serialVersionUID = 3803827143827795194L;

    /**
     * @param aPoint planar point
     * @param aAltitude altitude
     */
    public SubProfilePoint(ILcdPoint aPoint, double aAltitude) {
        super(aPoint, aAltitude);
    }

    @Override
    public final boolean isMainProfilePoint() {
        return false;
    }

}
