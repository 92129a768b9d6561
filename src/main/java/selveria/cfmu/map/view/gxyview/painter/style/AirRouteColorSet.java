package selveria.cfmu.map.view.gxyview.painter.style;

import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.map.model.route.IRoute;

import java.awt.Color;

/**
 * Contract indicating which color must be used to paint a route. different painters implementing this interface should
 * be used for individual type of route painting (OTS, POINT TO POINT, etc).
 *
 */
public interface AirRouteColorSet {

    /**
     * Returns the color associated to the route. isSelected indicates whether the route is selected or not. isPositive
     * indicates whether the route appreciation is positive or negative.
     *
     * @param airRoute the route for which the color should be returned.
     * @param isSelected indicates whether the route is selected.
     * @param isPositive Indicates whether the appreciation that the decision maker has for this route is positive or
     *        negative. E.g. for airspace allocation this indicates whether the airspace in included or excluded.
     *
     * @return the color to assign.
     */
    public Color getColor(IRoute airRoute, boolean isSelected, boolean isPositive);

    /**
     * Returns the color associated to the route. isSelected indicates whether the route is selected or not. isPositive
     * indicates whether the route appreciation is positive or negative.
     *
     * @param aAirRoute the route for which the color should be returned.
     * @param isSelected indicates whether the route is selected.
     * @param isPositive Indicates whether the appreciation that the decision maker has for this route is positive or
     *        negative. E.g. for airspace allocation this indicates whether the airspace in included or excluded.
     * @param isOpen Indicates whether the route is open or not.
     * @param cdr giving the category of the route.
     *
     * @return the color to assign.
     */
    public Color getColor(IRoute aAirRoute, boolean isSelected, boolean isPositive, boolean isOpen, CdrCategory cdr);

}
