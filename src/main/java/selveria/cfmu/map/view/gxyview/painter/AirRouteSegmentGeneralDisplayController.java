/*
 * Styles air route segments for the general view, where a direction is shown only if its first
 * visible availability is currently open. Colours come from the route alone. Strokes depend on
 * whether the route is a terminal procedure or an OTS route, whether open and closed
 * availabilities are mixed, and the availability's category. As in the CAT controller,
 * setupGraphics stores the arrow mode that getArrowMode returns afterwards.
 */
package selveria.cfmu.map.view.gxyview.painter;

import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.RouteSegmentAvailability;
import selveria.cfmu.map.model.route.TAirRouteSegmentDisplayCache;
import selveria.cfmu.map.view.gxyview.painter.style.AirRouteColorSet;
import selveria.cfmu.map.view.gxyview.painter.style.AirRouteStrokeSet;

import java.awt.Graphics;
import java.awt.Graphics2D;

public class AirRouteSegmentGeneralDisplayController extends AirRouteSegmentDisplayController {
    private AirRouteColorSet colorSet;
    private AirRouteStrokeSet strokeSet;
    private int arrowMode;

    public AirRouteSegmentGeneralDisplayController(AirRouteColorSet colorSet, AirRouteStrokeSet strokeSet) {
        this.colorSet = colorSet;
        this.strokeSet = strokeSet;
    }

    @Override
    public boolean isVisible(TAirRouteSegmentDisplayCache aSegment, boolean aDirection) {
        if(aSegment.isValidInModel() && aSegment.isAzimuthOK(aDirection)) {
            RouteSegmentAvailability availability = getVisibleRouteSegmentAvailability(aSegment, aDirection);
            // The open interval must exist and be open now, so a closed availability hides the
            // segment in this view.
            return availability!=null && availability.getOpenInterval()!=null && availability.getOpenInterval().isOpen();
        } else {
            return false;
        }
    }

    @Override
    public void setupGraphics(Graphics aGraphics, IRoute aRoute, TAirRouteSegmentDisplayCache aSegment, int aMode, boolean aIsPositive, boolean isTerminalProcedure, boolean isOtsRoute) {
        boolean selected = (aMode & 0x20) != 0;
        RouteSegmentAvailability availability = getVisibleRouteSegmentAvailability(aSegment, aIsPositive);
        // With no visible availability, the graphics and the stored arrow mode are left as they
        // were.
        if(availability==null) {
            return;
        }
        boolean opened = availability.getOpenInterval().isOpen();
        CdrCategory category = availability.getCdrCategory();
        // The route type is cast to RouteType, so the route must report a value of that type.
        arrowMode = getArrowMode((RouteType) aRoute.getType(), aIsPositive);
        aGraphics.setColor(colorSet.getColor(aRoute, selected, aIsPositive));
        // Terminal procedures and OTS routes take their stroke from the route alone, ignoring open
        // state and category.
        if(isTerminalProcedure || isOtsRoute) {
            ((Graphics2D)aGraphics).setStroke(strokeSet.getStroke(aRoute, selected, aIsPositive));
        } else {
            // For other routes, a mix of open and closed availabilities gives stroke 1; otherwise
            // the stroke follows the open state and category.
            if(isOpenAndClosed(aSegment, aIsPositive)) {
                ((Graphics2D)aGraphics).setStroke(strokeSet.getStroke(1));
            } else {
                ((Graphics2D)aGraphics).setStroke(strokeSet.getStroke(aRoute, selected, aIsPositive, opened, category));
            }
        }
    }

    @Override
    public void setupGraphicsForLabel(Graphics aGraphics, IRoute aRoute, TAirRouteSegmentDisplayCache aSegment, int aMode, boolean aIsPositive) {
        boolean selected = (aMode & 0x20) != 0;
        // The label colour ignores the segment and its availability and depends only on route,
        // selection and direction.
        aGraphics.setColor(colorSet.getColor(aRoute, selected, aIsPositive));
    }

    @Override
    public int getArrowMode() {
        return arrowMode;
    }

    private int getArrowMode(RouteType aRouteType, boolean aIsPositive) {
        if(isDrawArrows() && isArrowScaleOk()) {
            // SID and STAR routes get 2 in either direction. Other routes get 2 for the positive
            // direction and 1 for the negative one. When arrows are off or the scale is not
            // accepted, the result is 0.
            if(aRouteType==RouteType.SID || aRouteType==RouteType.STAR) {
                return 2;
            } else {
                return  aIsPositive ? 2 : 1;
            }
        } else {
            return 0;
        }
    }
}
