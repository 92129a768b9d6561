/*
 * Looks up foreground colours for route portions from a 12-colour array read from application
 * settings under "routeCdrColors". The constructor splits the array into open and closed maps by
 * category; getColor then picks a map by the open flag.
 */
package selveria.cfmu.map.vertical.renderer;

import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.map.settings.TApplicationSettings;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class RoutePortionCdrCategoryForegroundStyle implements RoutePortionCdrCategoryStyle {
    /** Open Color for each CDR Category. */
    private Map<CdrCategory, Color> openColors = new HashMap<CdrCategory, Color>();

    /**Close Color at each CDR Category. */
    private Map<CdrCategory, Color> closedColors = new HashMap<CdrCategory, Color>();

    public RoutePortionCdrCategoryForegroundStyle()
    {
        // Even indexes hold open colours and odd ones closed colours, in category order ZERO to
        // UNDEFINED; an array shorter than 12 makes the constructor throw.
        Color[] l = (Color[]) TApplicationSettings.getApplicationSettings().get("routeCdrColors");
        openColors.put(CdrCategory.ZERO, l[0]);
        openColors.put(CdrCategory.ONE, l[2]);
        openColors.put(CdrCategory.TWO, l[4]);
        openColors.put(CdrCategory.THREE, l[6]);
        openColors.put(CdrCategory.NOT_AVAILABLE, l[8]);
        openColors.put(CdrCategory.UNDEFINED, l[10]);
        closedColors.put(CdrCategory.ZERO, l[1]);
        closedColors.put(CdrCategory.ONE, l[3]);
        closedColors.put(CdrCategory.TWO, l[5]);
        closedColors.put(CdrCategory.THREE, l[7]);
        closedColors.put(CdrCategory.NOT_AVAILABLE, l[9]);
        closedColors.put(CdrCategory.UNDEFINED, l[11]);
    }

    @Override
    public Color getColor(CdrCategory cdrCategory, boolean cdrOpened) {
        // A category absent from the maps, such as null, yields null.
        return cdrOpened ? openColors.get(cdrCategory) : closedColors.get(cdrCategory);
    }
}
