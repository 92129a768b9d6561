/*
 * Supplies three fixed one-pixel route strokes, solid, long dashes and short dashes, and picks one
 * either from a route's CDR category and open flag or from an integer type code.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.util.Logger;

import java.awt.BasicStroke;
import java.awt.Stroke;

public class DefaultAirRouteStrokeSet implements AirRouteStrokeSet {

    private static final Logger LOG = new Logger(DefaultAirRouteStrokeSet.class);

    private Stroke openStroke;
    private Stroke closedStroke;
    private Stroke openAndClosedStroke;

    public DefaultAirRouteStrokeSet() {
        this.openStroke = new BasicStroke(1f);
        // Dashes 6 pixels on and 6 off for routes that are drawn as closed.
        this.closedStroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 6f, new float[]{6f}, 0f);
        // Dashes 2 pixels on and 2 off for the mixed open-and-closed style, which is reachable
        // only through getStroke(int).
        this.openAndClosedStroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2f, new float[]{2f}, 0f);
    }

    /**
     * Ignores every argument and always returns the solid stroke.
     */
    public Stroke getStroke(IRoute aAirRoute, boolean isSelected, boolean isPositive) {
        return openStroke;
    }

    /**
     * Get the Stroke for a given IRoute according to it's CdrCategory.
     */
    public Stroke getStroke(IRoute aAirRoute, boolean isSelected, boolean isPositive,
                            boolean isOpen, CdrCategory cdrCategory) {
        // NOT_AVAILABLE and THREE are drawn as closed whatever isOpen says.
        if (cdrCategory == CdrCategory.NOT_AVAILABLE) return closedStroke;
        if (cdrCategory == CdrCategory.THREE) return closedStroke;
        if (cdrCategory == CdrCategory.ZERO ||
            cdrCategory == CdrCategory.ONE ||
            cdrCategory == CdrCategory.TWO) return isOpen ? openStroke : closedStroke;
        // UNDEFINED is always drawn solid, whatever isOpen says.
        if (cdrCategory == CdrCategory.UNDEFINED) {
            return openStroke;
        }
        // Any other category, including null, reaches this point, and only this path reads
        // aAirRoute.
        LOG.debug("ALARM: No CDR defined for a portion of route [" + aAirRoute.getBusinessId() + "]");
        return (isOpen ? openStroke : closedStroke);
    }

    public Stroke getStroke(int type) {
        // Code 0 gives solid, 1 gives short dashes and 2 gives long dashes; any other code throws.
        switch (type) {
            case 0:
                return openStroke;
            case 1:
                return openAndClosedStroke;
            case 2:
                return closedStroke;
            default:
                throw new IllegalArgumentException("Unknown stroke type");
        }
  }
}
