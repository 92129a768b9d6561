/*
 * Decides whether one direction of an air route segment is shown, and sets its colour, stroke and
 * arrow mode from the first availability whose CDR category is visible. A direction stays visible
 * even when that availability is closed, as long as it has an open interval. setupGraphics stores
 * the arrow mode in a field that getArrowMode returns later, so callers read the arrow mode after
 * setting up graphics for the same segment and direction.
 */
package selveria.cfmu.map.view.gxyview.painter;

import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.RouteSegmentAvailability;
import selveria.cfmu.map.model.route.TAirRouteSegmentDisplayCache;
import selveria.cfmu.map.view.gxyview.painter.style.AirRouteColorSet;
import selveria.cfmu.map.view.gxyview.painter.style.AirRouteStrokeSet;

import java.awt.Graphics;
import java.awt.Graphics2D;

public class AirRouteSegmentCATDisplayController extends AirRouteSegmentDisplayController {
    private AirRouteColorSet colorSet;
    private AirRouteStrokeSet strokeSet;
    private int arrowMode;

    public AirRouteSegmentCATDisplayController(AirRouteColorSet colorSet, AirRouteStrokeSet strokeSet) {
        this.colorSet = colorSet;
        this.strokeSet = strokeSet;
    }

    @Override
    public boolean isVisible(TAirRouteSegmentDisplayCache aSegment, boolean aDirection) {
        // Both the model validity and the azimuth check for this direction must pass; unlike the
        // general controller, a closed availability still counts as visible here.
        if(aSegment.isValidInModel() && aSegment.isAzimuthOK(aDirection)) {
            RouteSegmentAvailability availability = getVisibleRouteSegmentAvailability(aSegment, aDirection);
            return availability != null && availability.getOpenInterval() != null;
        } else {
            return false;
        }
    }

    @Override
    public void setupGraphics(Graphics aGraphics, IRoute aRoute, TAirRouteSegmentDisplayCache aSegment, int aMode, boolean aIsPositive, boolean isTerminalProcedure, boolean isOtsRoute) {
        // Bit 0x20 of the painting mode is read as the selected flag.
        boolean selected = (aMode & 0x20) != 0;
        RouteSegmentAvailability availability = getVisibleRouteSegmentAvailability(aSegment, aIsPositive);
        boolean opened = availability.getOpenInterval().isOpen();
        CdrCategory category = availability.getCdrCategory();
        // Stored for getArrowMode, which takes no parameters and so reports the mode of the most
        // recent setupGraphics call.
        arrowMode = getArrowMode(category, aIsPositive, opened);
        // When a direction mixes open and closed availabilities, the category styling is dropped
        // in favour of the route colour and stroke 1.
        if(isOpenAndClosed(aSegment, aIsPositive)) {
            aGraphics.setColor(colorSet.getColor(aRoute, selected, aIsPositive));
            ((Graphics2D)aGraphics).setStroke(strokeSet.getStroke(1));
        } else {
            aGraphics.setColor(colorSet.getColor(aRoute, selected, aIsPositive, opened, category));
            ((Graphics2D)aGraphics).setStroke(strokeSet.getStroke(aRoute, selected, aIsPositive, opened, category));
        }
    }

    @Override
    public void setupGraphicsForLabel(Graphics aGraphics, IRoute aRoute, TAirRouteSegmentDisplayCache aSegment, int aMode, boolean aIsPositive) {
        boolean selected = (aMode & 0x20) != 0;
        RouteSegmentAvailability availability = getVisibleRouteSegmentAvailability(aSegment, aIsPositive);
        boolean opened = availability.getOpenInterval().isOpen();
        CdrCategory category = availability.getCdrCategory();
        // Same mixed-state rule as for the segment line, so the label colour matches the line
        // colour.
        if(isOpenAndClosed(aSegment, aIsPositive)) {
            aGraphics.setColor(colorSet.getColor(aRoute, selected, aIsPositive));
        } else {
            aGraphics.setColor(colorSet.getColor(aRoute, selected, aIsPositive, opened, category));
        }
    }

    @Override
    public int getArrowMode() {
        return arrowMode;
    }

    private int getArrowMode(CdrCategory aCdrCategory, boolean aIsPositive, boolean aIsOpen) {
        if(isDrawArrows() && isArrowScaleOk()) {
            // Example: a closed availability in a category other than UNDEFINED gives 6 for the
            // positive direction and 5 for the negative one. An open availability, or the
            // UNDEFINED category, gives 2 or 1. When arrows are switched off or the scale is not
            // accepted, the result is 0.
            if(!aIsOpen && aCdrCategory != CdrCategory.UNDEFINED) {
                return aIsPositive ? 6 : 5;
            } else {
                return aIsPositive ? 2 : 1;
            }
        } else {
            return 0;
        }
    }
}
