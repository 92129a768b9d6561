package selveria.cfmu.map.view.gxyview.painter.style;

import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.OtsDirection;
import selveria.cfmu.map.model.route.IOtsRoute;
import selveria.cfmu.map.model.route.IRoute;

import java.awt.Color;

/**
 * Type and selection based AirRouteColorSet.
 *
 */
public class AirRouteGeneralColorSet implements AirRouteColorSet {

    /**
     * The color associated to selected route.
     *
     */
    private final Color selectedColor;

    /**
     * The color used to paint the lateral borders of SID routes.
     *
     */
    private final Color sidColor;

    /**
     * The color used to paint the lateral borders of STAR routes.
     *
     */
    private final Color starColor;

    /**
     * The color used to paint westbound OTS routes.
     *
     */
    private final Color westBoundOtsColor;

    /**
     * The color used to paint OTS routes that are not westbound.
     *
     */
    private final Color eastboundOtsColor;

    /**
     * The default color (when other types are available or if no color could be returned according to initial color
     * templates).
     *
     */
    private final Color defaultColor;

    /**
     * Default constructor. Simply hold on and give back the set of colors to use for some given type of routes.
     *
     * @param defaultColor The default color (when other types are available or if no color could be returned according
     *            to initial color templates).
     * @param selectionColor The color to used to paint selected routes.
     * @param sidColor The color used to paint the lateral borders of SID routes.
     * @param starColor The color used to paint the lateral borders of STAR routes.
     * @param westBoundOtsColor the color to use for painting westbound ots routes.
     * @param eastBoundOtsColor the color to use for painting the other ots routes.
     */
    public AirRouteGeneralColorSet(Color defaultColor, Color selectionColor, Color sidColor, Color starColor, Color westBoundOtsColor,
                                   Color eastBoundOtsColor) {

        this.selectedColor = selectionColor;
        this.sidColor = sidColor;
        this.starColor = starColor;
        this.westBoundOtsColor = westBoundOtsColor;
        this.eastboundOtsColor = eastBoundOtsColor;
        this.defaultColor = defaultColor;
    }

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
    @Override
    public Color getColor(IRoute airRoute, boolean isSelected, boolean isPositive) {

        Color color = null;

        if (isSelected) {
            color = this.selectedColor;
        }

        else {
            // The route type must be a RouteType; any other type throws ClassCastException, and a
            // null type throws NullPointerException on equals.
            RouteType routeType = (RouteType) airRoute.getType();

            // An OTS type on a route that is not an IOtsRoute has no direction and drops through
            // to the default color.
            if (routeType.equals(RouteType.OTS) && (airRoute instanceof IOtsRoute)) {
                OtsDirection direction = ((IOtsRoute) airRoute).getDirection();
                // Any direction other than westbound, including unknown ones, uses the eastbound
                // color; a null direction throws NullPointerException.
                if (direction.equals(OtsDirection.WESTBOUND)) {
                    color = this.westBoundOtsColor;
                } else {
                    color = this.eastboundOtsColor;
                }
            }

            else if (routeType.equals(RouteType.SID)) {
                color = this.sidColor;
            }

            else if (routeType.equals(RouteType.STAR)) {
                color = this.starColor;
            }
        }
        // Covers unlisted route types and also colors passed in as null, including a null
        // selection color.
        if (color == null) {
            color = this.defaultColor;
        }
        return color;
    }

    /**
     * Open state and category are not used by this set; only selection and route type matter.
     */
    @Override
    public Color getColor(IRoute airRoute, boolean isSelected, boolean isPositive, boolean isOpen, CdrCategory cdr) {
        return getColor(airRoute, isSelected, isPositive);
    }

}
