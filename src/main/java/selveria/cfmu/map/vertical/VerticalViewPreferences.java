/*
 * Exposes the colors, point label rotation and point style used by the vertical view, plus a color
 * lookup by key.
 */
package selveria.cfmu.map.vertical;

import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;

import java.awt.Color;

public interface VerticalViewPreferences {

    Color getVerticalPointLabelBackgroundColor();
    int getVerticalPointLabelRotation();
    Color getVerticalPanelBackgroundColor();
    PointStyle getPointTypeStyle();

    Color getColor(String aKey);

}
