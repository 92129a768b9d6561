/*
 * Represents a plain longitude/latitude point as an environment object of type LATLONPOINT, with
 * no system id and a business id built from its formatted coordinates.
 */
package selveria.cfmu.map.model.geometry;

import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.util.LonLatParser;

public class GeometryPoint extends TLcdLonLatFloatPoint implements IPoint {
    private static final long serialVersionUID = 2448276534987741895L;

     public GeometryPoint(double aLon, double aLat) {
         super(aLon, aLat);
    }

    public Enum getType() {
        return EnvObjectType.LATLONPOINT;
    }

    public boolean hasDifference(Object o) {
       // Always reports no difference, whatever object is passed.
       return false;
    }

    public IUniqueIdentifier getSystemId() {
        // Has no system id, so callers must handle a null result.
        return null;
    }

    public String getBusinessId() {
        // Derived from the current X (longitude) and Y (latitude), so the id changes if the point
        // is moved.
        return LonLatParser.formatLonLat(getX(), getY());
    }

    public boolean isValidForDate(DateTime aDateTime) {
        // The point is valid at any date.
        return true;
    }
}
