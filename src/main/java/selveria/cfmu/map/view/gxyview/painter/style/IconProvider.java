/*
 * Supplies a map icon for any object at a given scaled size.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import com.luciad.gui.ILcdIcon;

public interface IconProvider {
    ILcdIcon getIcon(Object aObject, ScaledIconSizes aScaledIconSizes);
}
