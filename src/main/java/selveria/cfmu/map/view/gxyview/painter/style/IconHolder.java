/*
 * An object that exposes a single Swing icon.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import javax.swing.Icon;

public interface IconHolder {
    Icon getIcon();
}
