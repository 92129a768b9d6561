/*
 * Lets an ILcdIcon stand where a LegendPaintIcon is expected; paintIcon and both size queries go
 * straight to the wrapped icon, so inherited fill and border settings have no effect.
 */
package selveria.cfmu.map.view.legend.table;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;

public class LegendIconWrapper extends LegendPaintIcon {

    private ILcdIcon fIcon;

    public LegendIconWrapper(ILcdIcon aIcon) {
        // No null check is made, so a null icon fails with NullPointerException on the first paint
        // or size query.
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
