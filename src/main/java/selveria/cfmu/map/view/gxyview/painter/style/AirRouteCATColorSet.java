package selveria.cfmu.map.view.gxyview.painter.style;

import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.map.model.route.IRoute;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Category and selection based AirRouteColorSet.
 */
public class AirRouteCATColorSet implements AirRouteColorSet {

    /**
     * The color associated to selected route.
     *
     */
    private Color selectedColor;

    /**
     * The color associated to the route when Open and Closed.
     */
    private Color openAndClosedColor;

    /**
     * Lookup map containing the open category colors hashed by category.
     *
     */
    private Map<CdrCategory, Color> openColors = new HashMap<CdrCategory, Color>();

    /**
     * Lookup map containing the closed category colors hashed by category.
     *
     */
    private Map<CdrCategory, Color> closedColors = new HashMap<CdrCategory, Color>();

    /**
     * Creates a new color set with the color provided.
     * <p>
     *
     * The array colorArray contains the colors to assign for different category (even index = open, odd index =
     * closed):
     * <ul>
     * <li>0-1 = CdrCategory.ZERO</li>
     * <li>2-3 = CdrCategory.ONE</li>
     * <li>4-5 = CdrCategory.TWO</li>
     * <li>6-7 = CdrCategory.THREE</li>
     * <li>8-9 = CdrCategory.NOT_AVAILABLE</li>
     * <li>10-11 = CdrCategory.UNDEFINED</li>
     * <li>12 is the color for route that are neither open nor closed.</li>
     * </ul>
     *
     * @param colorArray colors for each category.
     * @param selectedColor the color for a selected route.
     */
    public AirRouteCATColorSet(Color[] colorArray, Color selectedColor) {
        // colorArray must hold at least 13 entries; a shorter array throws
        // ArrayIndexOutOfBoundsException here or below.
        openColors.put(CdrCategory.ZERO, colorArray[0]);
        openColors.put(CdrCategory.ONE, colorArray[2]);
        openColors.put(CdrCategory.TWO, colorArray[4]);
        openColors.put(CdrCategory.THREE, colorArray[6]);
        openColors.put(CdrCategory.NOT_AVAILABLE, colorArray[8]);
        openColors.put(CdrCategory.UNDEFINED, colorArray[10]);

        closedColors.put(CdrCategory.ZERO, colorArray[1]);
        closedColors.put(CdrCategory.ONE, colorArray[3]);
        closedColors.put(CdrCategory.TWO, colorArray[5]);
        closedColors.put(CdrCategory.THREE, colorArray[7]);
        closedColors.put(CdrCategory.NOT_AVAILABLE, colorArray[9]);
        closedColors.put(CdrCategory.UNDEFINED, colorArray[11]);

        openAndClosedColor = colorArray[12];

        this.selectedColor = selectedColor;
    }

    /**
     * Without open state and category this overload cannot choose, so selection is ignored and the
     * neutral color is always returned.
     */
    @Override
    public Color getColor(IRoute airRoute, boolean isSelected, boolean isPositive) {
        // Here isOpen and cdr are not given to the method so we return the color
        // for routes that are neither open nor closed.
        return openAndClosedColor;
    }

    @Override
    public Color getColor(IRoute aAirRoute, boolean isSelected, boolean isPositive, boolean isOpen, CdrCategory cdr) {
        if (isSelected) {
            return selectedColor;
        } else if (isOpen) {
            // A category not put in the map, or a null cdr, yields null.
            return openColors.get(cdr);
        } else {
            return closedColors.get(cdr);
        }
    }

}
