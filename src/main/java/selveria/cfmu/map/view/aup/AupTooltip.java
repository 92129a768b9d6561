/*
 * A tooltip with the standard look plus an empty five-pixel margin on each side.
 */
package selveria.cfmu.map.view.aup;

import javax.swing.BorderFactory;
import javax.swing.JToolTip;

public class AupTooltip extends JToolTip {

    private static final long serialVersionUID = 3333738862216529844L;

    public AupTooltip() {
        super();
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

}
