/*
 * Point profile element with no time or level data that fixes its identifier and position from an
 * IPoint when it is built, and passes the route id and route type to the superclass.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.util.CoordinateHelper;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.Latitude;
import selveria.cfmu.cua.domain.Longitude;
import selveria.cfmu.map.model.IPoint;

public class PublishedBasicPointProfileElement extends AbstractBasicPointProfileElement 
{
    /**
     * Built from the point's X and Y in degrees scaled to whole seconds; the long cast truncates
     * toward zero, so 4.5 gives 16200 and 1.0001 (3600.36) gives 3600.
     */
    private Coordinate cfmuCoordinate;
    private IUniqueIdentifier pointUId;
    
    public PublishedBasicPointProfileElement(IPoint point, IUniqueIdentifier routeUId, 
            int pointProfileRouteType)
    {
        super(routeUId, pointProfileRouteType);
        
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
        // String.valueOf yields the text "null" when the point has no system id.
        return String.valueOf(pointUId);
    }
}
