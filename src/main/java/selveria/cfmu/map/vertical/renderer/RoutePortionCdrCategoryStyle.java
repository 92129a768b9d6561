/*
 * Chooses a route portion's colour from its CDR category and open state.
 */
package selveria.cfmu.map.vertical.renderer;

import selveria.cfmu.cua.domain.env.CdrCategory;

import java.awt.Color;

public interface RoutePortionCdrCategoryStyle {
    Color getColor(CdrCategory cdrCategory, boolean cdrOpened);
}
