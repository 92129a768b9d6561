package selveria.cfmu.map.view.gxyview.painter.style;

import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.map.model.route.IRoute;

import java.awt.Stroke;

/**
 * Defines the contract of classes responsible for providing the stroke that will be used by a painter to paint the
 * route.
 *
 */
public interface AirRouteStrokeSet {

    /**
     * Index to be given to the route stroke set to indicate that the type of painter that will use the stroke set is
     * the open route painter.
     *
     */
    public static final int OPEN = 0;

    /**
     * Index to be given to the route stroke set to indicate that the type of painter that will use the stroke set is
     * the open and closed route painter.
     *
     */
    public static final int OPEN_AND_CLOSED = 1;

    /**
     * Index to be given to the route stroke set to indicate that the type of painter that will use the stroke set is
     * the closed route painter.
     *
     */
    public static final int CLOSED = 2;

    /**
     * Returns the stroke associated to the route. isSelected indicates whether the route is selected or not. isPositive
     * indicates whether the route appreciation is positive or negative.
     *
     * @param airRoute the route for which the stroke should be returned.
     * @param isSelected indicates whether the route is selected.
     * @param isPositive Indicates whether the appreciation that the decision maker has for this route is positive or
     *        negative. E.g. for airspace allocation this indicates whether the airspace in included or excluded.
     *
     * @return the stroke to assign.
     */
    public Stroke getStroke(IRoute airRoute, boolean isSelected, boolean isPositive);

    /**
     * Returns the stroke associated to the route. isSelected indicates whether the route is selected or not. isPositive
     * indicates whether the route appreciation is positive or negative.
     *
     * @param airRoute the route for which the stroke should be returned.
     * @param isSelected indicates whether the route is selected.
     * @param isPositive Indicates whether the appreciation that the decision maker has for this route is positive or
     *        negative. E.g. for airspace allocation this indicates whether the airspace in included or excluded.
     * @param isOpen Indicates whether the route is open or not.
     * @param cdr giving the category of the route.
     *
     * @return the stroke to assign.
     */
    public Stroke getStroke(IRoute airRoute, boolean isSelected, boolean isPositive, boolean isOpen, CdrCategory cdr);

    /**
     * Returns the stroke associated to a give index.
     *
     * @param painterDelegateType the index of the painter delegate...
     *
     * @return the stroke associated with this delegate painter type.
     *
     * @see AirRouteStrokeSet#OPEN
     * @see AirRouteStrokeSet#OPEN_AND_CLOSED
     * @see AirRouteStrokeSet#CLOSED
     */
    public Stroke getStroke(int painterDelegateType);
}
