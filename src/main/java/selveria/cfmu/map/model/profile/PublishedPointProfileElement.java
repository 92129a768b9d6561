/*
 * Published point profile element that fixes its identifier and position from an IPoint at
 * construction and passes the timing, level and visibility data to the superclass.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.IPublishedPointProfileElement;
import selveria.cfmu.chmi.util.CoordinateHelper;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Latitude;
import selveria.cfmu.cua.domain.Longitude;
import selveria.cfmu.cua.domain.flight.shared.LocationProjection;
import selveria.cfmu.map.model.IPoint;

public class PublishedPointProfileElement extends AbstractPointProfileElement implements IPublishedPointProfileElement  
{
    /**
     * Holds the position in whole seconds: X and Y in degrees are multiplied by 3600 and truncated
     * toward zero, so 2.25 gives 8100 and -0.0001 (-0.36) gives 0.
     */
    private Coordinate cfmuCoordinate;
    private IUniqueIdentifier pointUId;
    
    public PublishedPointProfileElement(IPoint point, 
            IUniqueIdentifier routeUId, int pointProfileRouteType, DateTime dateTime, 
            int flightLevel, int rfl, boolean visible)
    {
        // Short form for elements with neither an altitude position report nor a projected
        // location; both are passed as null.
        this(point, routeUId, pointProfileRouteType, dateTime, 
                flightLevel, rfl, visible, null, null);
    }
    
    public PublishedPointProfileElement(IPoint point, IUniqueIdentifier routeUId, 
            int pointProfileRouteType, DateTime dateTime, int flightLevel, int rfl, 
            boolean visible, Altitude altitudePositionReport, LocationProjection projectedLocation)
    {
        super(routeUId, pointProfileRouteType, dateTime, flightLevel, rfl, 
                visible, altitudePositionReport, projectedLocation);
        
        // The point is read only here; later changes to it do not reach this element.
        this.pointUId = point.getSystemId();
        
        // degrees to seconds
        this.cfmuCoordinate = CoordinateHelper.createCoordinate(
                (long)(point.getX() * 3600.0),
                (long)(point.getY() * 3600.0)
        );
    }
    
    public IUniqueIdentifier getPointUId()
    {
        return pointUId;
    }

    @Override
    public Longitude getLon()
    {
        return cfmuCoordinate.getLon();
    }

    @Override
    public Latitude getLat()
    {
        return cfmuCoordinate.getLat();
    }
    
    @Override
    public String toString()
    {
        // Prints only the point id, or "null" when there is none, so elements at the same point
        // print alike.
        return String.valueOf(pointUId);
    }
}
