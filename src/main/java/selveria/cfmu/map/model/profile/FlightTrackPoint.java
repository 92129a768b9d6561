/*
 * Pairs two mutable 3D points, each allocated once per instance, which callers edit in place
 * through the getters rather than replace.
 */
package selveria.cfmu.map.model.profile;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZFloatPoint;

public class FlightTrackPoint {
    private ILcd3DEditablePoint currentPoint = new TLcdXYZFloatPoint();
    private ILcd3DEditablePoint nextPoint = new TLcdXYZFloatPoint();

    public ILcd3DEditablePoint getCurrentPoint() {
        return currentPoint;
    }

    public ILcd3DEditablePoint getNextPoint() {
        return nextPoint;
    }
}
