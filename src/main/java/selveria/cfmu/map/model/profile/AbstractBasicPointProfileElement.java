/*
 * Base for point profile elements that holds the route unique identifier and the integer route
 * type given to the constructor. Both fields are private with no setters, so they stay fixed for
 * the object's life. Any other methods of the interface are left to subclasses.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.BasicPointProfileElement;

/**
 * <p>Title: AbstractBasicPointProfileElement</p>
 */
public abstract class AbstractBasicPointProfileElement implements BasicPointProfileElement {
    private IUniqueIdentifier routeUId;
    private int pointProfileRouteType;

    public AbstractBasicPointProfileElement(IUniqueIdentifier routeUId, int pointProfileRouteType) {
        this.routeUId = routeUId;
        this.pointProfileRouteType = pointProfileRouteType;
    }

    public int getPointProfileRouteType() {
        return pointProfileRouteType;
    }

    /**
     * Returns the identifier passed as routeUId.
     */
    public IUniqueIdentifier getRouteId() {
        return routeUId;
    }
}
