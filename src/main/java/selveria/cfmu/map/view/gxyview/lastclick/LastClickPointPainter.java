/*
 * Icon painter that draws each model element as a red TLcdSymbol of size 10.
 */
package selveria.cfmu.map.view.gxyview.lastclick;

import com.luciad.gui.TLcdSymbol;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Color;

class LastClickPointPainter extends TLcdGXYIconPainter {

    private static final long serialVersionUID = 8336349909997071939L;

    public LastClickPointPainter() {
        super.setIcon(new TLcdSymbol(1, 10, Color.red));
    }

}
