/*
 * Shared base for the segment display controllers. Subclasses decide visibility and set up the
 * graphics, while this class picks which availability of a segment direction is shown, detects
 * mixed open and closed states, ranks the two directions, and holds the arrow switches that
 * subclasses check when they compute their arrow mode. Availabilities in the UNDEFINED CDR
 * category are considered only when the ShowCDRU map preference is on.
 */
package selveria.cfmu.map.view.gxyview.painter;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.RouteSegmentAvailability;
import selveria.cfmu.map.model.route.TAirRouteSegmentDisplayCache;

import java.awt.Graphics;

public abstract class AirRouteSegmentDisplayController {

    abstract boolean isVisible(TAirRouteSegmentDisplayCache aSegment, boolean aDirection);

    abstract void setupGraphics(Graphics aGraphics, IRoute aRoute, TAirRouteSegmentDisplayCache aSegment, int aMode, boolean aIsPositive, boolean isTerminalProcedure, boolean isOtsRoute);

    abstract void setupGraphicsForLabel(Graphics aGraphics, IRoute aRoute, TAirRouteSegmentDisplayCache aSegment, int aMode, boolean aIsPositive);

    abstract int getArrowMode();

    /**
     * Returns true when the positive direction takes priority. A missing positive availability
     * gives false and a missing negative one gives true. Otherwise the lower category ordinal
     * wins, and a tie gives false.
     */
    protected boolean getPriorityDirection(TAirRouteSegmentDisplayCache aSegment) {
        RouteSegmentAvailability pos = getVisibleRouteSegmentAvailability(aSegment, true);
        if(pos==null) {
            return false;
        }
        RouteSegmentAvailability neg = getVisibleRouteSegmentAvailability(aSegment, false);
        if(neg==null) {
            return true;
        }
        return pos.getCdrCategory().ordinal() < neg.getCdrCategory().ordinal();
    }

    private boolean drawArrows = true;
    /**
     * Arrows need both flags to be true, so they stay off until setArrowScaleOk(true) is called.
     */
    private boolean arrowScaleOk = false;

    public boolean isDrawArrows() {
        return drawArrows;
    }

    public void setDrawArrows(boolean drawArrows) {
        this.drawArrows = drawArrows;
    }

    public boolean isArrowScaleOk() {
        return arrowScaleOk;
    }

    public void setArrowScaleOk(boolean arrowScaleOk) {
        this.arrowScaleOk = arrowScaleOk;
    }

    RouteSegmentAvailability getVisibleRouteSegmentAvailability(TAirRouteSegmentDisplayCache aSegment, boolean aDirection) {
        // Returns the first visible availability in list order, or null when the list is empty or
        // none of its entries is visible.
        for(RouteSegmentAvailability availability : aSegment.getRouteSegmentAvailabilities(aDirection)){
            if(isVisible(availability.getCdrCategory())){
                return availability;
            }
        }
        return null;
    }

    boolean isOpenAndClosed(TAirRouteSegmentDisplayCache aSegment, boolean aDirection) {
        boolean open = false, closed = false;
        // Checks every availability, visible or not; an empty list gives false.
        for(RouteSegmentAvailability availability : aSegment.getRouteSegmentAvailabilities(aDirection)){
            if(availability.getOpenInterval().isOpen()){
                open = true;
            } else {
                closed = true;
            }
        }
        return open && closed;
    }

    private static boolean isVisible(CdrCategory aCategory) {
        return aCategory != CdrCategory.UNDEFINED || PreferenceService.getValue(MapPreferences.ShowCDRU);
    }
}
