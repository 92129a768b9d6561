/*
 * Picks the drawing colour for a point from five colours read once from a colour resource at
 * construction. The choice depends on the selection flag, the point's environment object type and
 * its point type.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.util.IColorAndFontResource;

import java.awt.Color;

public class PointColorRetriever {

    private Color defaultColor;
    private Color selectedColor;

    private Color nvaColor;
    private Color pwpColor;

    private Color aerodromeColor;

    public PointColorRetriever(IColorAndFontResource colorAndFontResource) {
        defaultColor = colorAndFontResource.getColor("PointColor");

        nvaColor = colorAndFontResource.getColor("PointNVAColor");
        pwpColor = colorAndFontResource.getColor("PointPWPColor");

        selectedColor = colorAndFontResource.getColor("PointSelectColor");

        aerodromeColor = colorAndFontResource.getColor("AerodromeColor");
    }

    /**
     * The environment type comes from the point's system id, so the point must have a non-null
     * system id.
     */
    public Color getColor(IPoint aPoint, boolean aSelected) {
        return getColor(aPoint.getSystemId().getObjectType(), aPoint.getType(), aSelected);
    }

    private Color getColor(EnvObjectType aEnvType, Enum aType, boolean aSelected) {

        // Selection overrides everything. Otherwise aerodromes get the aerodrome colour, NVA and
        // PWP points get their own colours, and every other case keeps the default. For example,
        // an unselected POINT of type RFP gets the default colour.
        Color color = defaultColor;
        if (aSelected) {
            color = selectedColor;
        }
        else if (EnvObjectType.AERODROME.equals(aEnvType)) {
            color = aerodromeColor;
        }
        else if (EnvObjectType.POINT.equals(aEnvType)) {
            if (PointType.NVA.equals(aType)) {
                color = nvaColor;
            }
            else if (PointType.PWP.equals(aType)) {
                color = pwpColor;
            }
        }
        return color;
    }

}
