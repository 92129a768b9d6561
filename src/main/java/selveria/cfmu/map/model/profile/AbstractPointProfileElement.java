/*
 * Holds the values that describe one point of a flight profile: its time, flight level, rfl,
 * visibility, reported altitude and projected location. The constructor sets each value once and
 * only getters follow, so an element does not change after it is built. The route id and route
 * type go to the superclass instead of being kept here.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.IPointProfileElement;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.shared.LocationProjection;

/**
 * This class contains the characteristics of one point (in a flightplan).
 * It holds a point or a geo point, route, ...
 */
abstract class AbstractPointProfileElement extends AbstractBasicPointProfileElement implements IPointProfileElement {
    private DateTime dateTime;
    private int flightLevel;
    private int rfl;
    private boolean visible;
    private Altitude altitudePositionReport;
    private LocationProjection projectedLocation;

    /**
     * Each argument is stored as given with no check, so a null time, altitude or projection is
     * kept and later handed back by its getter.
     */
    public AbstractPointProfileElement(IUniqueIdentifier routeUId,
                                       int             pointProfileRouteType,
                                       DateTime        dateTime,
                                       int             flightLevel,
                                       int             rfl,
                                       boolean         visible,
                                       Altitude  altitudePositionReport,
                                       LocationProjection projectedLocation)
     {
         // Java requires the superclass constructor to run first; it receives only the route id
         // and route type, and the fields below are assigned after it.
         super(routeUId, pointProfileRouteType);
         this.dateTime = dateTime;
         this.flightLevel = flightLevel;
         this.rfl = rfl;
         this.visible = visible;
         this.altitudePositionReport = altitudePositionReport;
         this.projectedLocation = projectedLocation;
     }

    // ------------------------------ INTERFACE IPointProfileElement --------------------------------


    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.map.IPointProfileElement#getDateTime()
     */
    @Override
    public DateTime getDateTime() {
        return this.dateTime;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.map.IPointProfileElement#getFlightLevel()
     */
    @Override
    public int getFlightLevel() {
        return this.flightLevel;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.map.IPointProfileElement#getRfl()
     */
    @Override
    public int getRfl() {
        return this.rfl;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.map.IPointProfileElement#isVisible()
     */
    @Override
    public boolean isVisible() {
        return this.visible;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.map.IPointProfileElement#getAltitudePositionReport()
     */
    @Override
    public Altitude getAltitudePositionReport() {
        return this.altitudePositionReport;
    }

    public LocationProjection getProjectedLocation() {
        return projectedLocation;
    }    
}
