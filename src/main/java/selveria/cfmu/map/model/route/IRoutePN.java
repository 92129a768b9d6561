package selveria.cfmu.map.model.route;

/**
 * Property names passed with change events fired by the map route classes when their points or
 * portions change.
 */
public interface IRoutePN {

    /** point list property name */
    String POINTS_PN = "pointsPN";
    /** route portion property name */
    String ROUTE_PORTIONS_PN = "routePortionsPN";
}
