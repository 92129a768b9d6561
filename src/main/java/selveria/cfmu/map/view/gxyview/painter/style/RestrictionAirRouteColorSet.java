/*
 * Colours restriction routes by passing the route's flow condition or flow routing to a
 * RestrictionColorSet.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.map.model.restriction.IFlowConditionElement;
import selveria.cfmu.map.model.restriction.IFlowRoutingElement;
import selveria.cfmu.map.model.route.IRoute;

import java.awt.Color;

public class RestrictionAirRouteColorSet implements AirRouteColorSet {
    private final RestrictionColorSet colorSet;

    public RestrictionAirRouteColorSet(RestrictionColorSet aColorSet) {
        colorSet = aColorSet;
    }

    public Color getColor(IRoute aAirRoute, boolean isSelected, boolean isPositive) {
        // The flow condition is checked first, so a route implementing both interfaces is coloured
        // by its condition. A route implementing neither throws IllegalArgumentException.
        // isPositive does not affect the result.
        if (aAirRoute instanceof IFlowConditionElement) {
            return colorSet.getColor(((IFlowConditionElement) aAirRoute).getFlowCondition(), isSelected);
        }
        else if (aAirRoute instanceof IFlowRoutingElement) {
            return colorSet.getColor(((IFlowRoutingElement) aAirRoute).getFlowRouting(), isSelected);
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    public Color getColor(IRoute aAirRoute, boolean isSelected, boolean isPositive, boolean isOpen, CdrCategory aCDR) {
        // The open flag and CDR category do not affect the result; this overload returns the same
        // colour as the three-argument form.
        return getColor(aAirRoute, isSelected, isPositive);
    }

}
