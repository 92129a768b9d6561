/*
 * Adapts an ILcdIcon to the legend's Swing icon type by subclassing LegendPaintIcon and passing
 * painting and both dimensions to the wrapped icon. The inherited fill and border settings are
 * never painted.
 */
package selveria.cfmu.map.view.legend.table;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;

public class LegendIconPointWrapper extends LegendPaintIcon {

    private ILcdIcon fIcon;

    public LegendIconPointWrapper(ILcdIcon aIcon) {
        // A null icon is stored as is and fails with NullPointerException on the first paint or
        // size query.
        fIcon = aIcon;
    }

    @Override
    public void paintIcon(Component component, Graphics graphics, int i, int j) {
        fIcon.paintIcon(component, graphics, i, j);
    }

    @Override
    public int getIconHeight() {
        return fIcon.getIconHeight();
    }

    @Override
    public int getIconWidth() {
        return fIcon.getIconWidth();
    }
}
