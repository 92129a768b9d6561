/*
 * Maps a CDR category and an open flag to a translucent background colour for a route portion.
 * Categories THREE and NOT_AVAILABLE are closed regardless of the flag, while ZERO, ONE and TWO
 * follow it.
 */
package selveria.cfmu.map.vertical.renderer;

import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.map.util.Logger;

import java.awt.Color;

public class RoutePortionCdrCategoryBackgroundStyle implements RoutePortionCdrCategoryStyle {

    /** LOGGER. */
    private static final Logger LOG = new Logger(RoutePortionCdrCategoryBackgroundStyle.class);

    /**
     *CDR Open color.
     */
    public static final Color OPEN_COLOR = new Color(0, 255, 0, 32);

    /**
     * CDR Closed color.
     */
    public static final Color CLOSED_COLOR = new Color(255, 0, 0, 128);

    /** CDR Undefined color. */
    public static final Color UNDEFINED_COLOR = new Color(160, 32, 240, 128);

    @Override
    public Color getColor(CdrCategory cdrCategory, boolean cdrOpened) {
        Color cdrColor;
        // With alpha 32, open is much fainter than closed or undefined, both at 128.
        if (cdrCategory == CdrCategory.THREE || cdrCategory == CdrCategory.NOT_AVAILABLE) {
            cdrColor = CLOSED_COLOR;
        } else if (cdrCategory == CdrCategory.ZERO || cdrCategory == CdrCategory.ONE || cdrCategory == CdrCategory.TWO) {
            cdrColor = cdrOpened ? OPEN_COLOR : CLOSED_COLOR;
        } else if (cdrCategory == CdrCategory.UNDEFINED) {
            // UNDEFINED gets its own colour whatever the flag.
            cdrColor = UNDEFINED_COLOR;
        } else {
            // Any other value, including null, is logged and coloured by the flag alone.
            LOG.debug("ALARM: No CDR defined for a portion of route");
            cdrColor = cdrOpened ? OPEN_COLOR : CLOSED_COLOR;
        }
        return cdrColor;
    }
}
