package selveria.cfmu.map.model.profile;

import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.id.MapUniqueIdentifier;
import selveria.cfmu.map.util.LonLatParser;

/**
 * Concrete implementation of
 * {@link IPoint IPoint} to represent on Flight Profile Geo point not tied to an
 * object in the NM system. <br>
 * Unique identifier for these Geopoints is based on the formatted lon/lat of the point.
 */

public class FlightGeoPointDataObject extends TLcdLonLatFloatPoint implements IPoint, IHasProjectedPoint {

    private static final long serialVersionUID = -2291749159082123720L;
    
    /** UId of the Point. */
    private IUniqueIdentifier uniqueId;
    /** Type of the Point. */
    private Enum type;
    /** Business Identifier (latlon) of the Point. */
    private String bid = ""; //$NON-NLS-1$
    /** DataObject for projected point associated with the Point. */
    private IPoint projectedPoint;

    /** Construct a new FlightGeoPointDataObject.
     * @param lon longitude of the point.
     * @param lat latitude of the point.
     * @param type type of the point.
     */
    public FlightGeoPointDataObject(double lon, double lat, Enum type, IPoint projectedPoint) {
        super(lon, lat);
        // The business id is built from the stored coordinates, read back through getX and getY.
        // For this reason two points with the same formatted lon/lat have the same id.
        bid = LonLatParser.formatLonLat(getX(), getY());
        // The system id depends only on the formatted lon/lat, so it stays fixed even if the point
        // is moved later.
        uniqueId = new MapUniqueIdentifier(EnvObjectType.LATLONPOINT, bid);
        this.type = type;
        this.projectedPoint = projectedPoint;
    }

    /** @inheritDoc */
    public Enum getType() {
        return type;
    }

    /** @inheritDoc */
    public String getBusinessId() {
        return bid;
    }

    /** Always return true.
     * @inheritDoc
     */
    public boolean isValidForDate(DateTime date) {
        // Geo points are not tied to a validity period, so every date is accepted.
        return true;
    }

    /** @inheritDoc */
    public boolean hasDifference(Object source) {
        // A difference is exactly the opposite of equals, so it follows the equals behaviour of
        // the parent point class.
        return !(this.equals(source));
    }

    /** @inheritDoc */
    public IUniqueIdentifier getSystemId() {
        return uniqueId;
    }

    /** @inheritDoc */
    public IPoint getProjectedPoint() {
        return projectedPoint;
    }

    /** @inheritDoc */
    public void setProjectedPoint(IPoint aPoint) {
        projectedPoint = aPoint;

    }

    /** Returns the business id.<br>
     * {@inheritDoc}
     */
    public String toString() {
        return getBusinessId();
    }

}
