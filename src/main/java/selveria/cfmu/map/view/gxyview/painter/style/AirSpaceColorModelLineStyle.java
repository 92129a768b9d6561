package selveria.cfmu.map.view.gxyview.painter.style;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * An airspace line style provider, that manages color for the airspace line. It can return a default color or the
 * selection color if the selected flag set.
 */
public class AirSpaceColorModelLineStyle implements ILcdGXYPainterStyle {

    private static final long serialVersionUID = 1L;

    private static final BasicStroke STROKE = new BasicStroke(1f);

    /** The underlying model that dictates which color to paint. */
    private AirSpaceColorModel airSpaceColorModel;

    /**
     * Creates a style provider that uses the color settings from the provided color model.
     *
     * @param aAirSpaceColorModel the models that dictates the color to paint the style for.
     */
    public AirSpaceColorModelLineStyle(AirSpaceColorModel aAirSpaceColorModel) {
        airSpaceColorModel = aAirSpaceColorModel;
    }

    /**
     * Sets up the <code>aGraphics</code> object for the object to be painted. <p/> This implementation delegates the
     * return of the line color to the underlying model. If the current position is in select mode (in other words the
     * <code>aMode</code> mask contains bit 32) then the selection border color will be used.
     *
     * @param aGraphics Graphics object to prepare for.
     * @param aObject The object to be painted.
     * @param aMode A bit mask containing the modes to be used.
     * @param aGXYContext Context in which the object is to be painted.
     */
    @Override
    public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
        ((Graphics2D) aGraphics).setStroke(STROKE);
        ((Graphics2D) aGraphics).setPaint(this.getLineColor(aObject, aMode));
    }

    /**
     * Get the line color for the given airspace object. This impl delegates to the underlying coloration model.
     */
    public Color getLineColor(Object aObject, int aMode) {
        // bit 32 is the selected mode
        if ((aMode & 0x20) != 0) {
            return airSpaceColorModel.getSelectionBorderColor(aObject);
        } else {
            return airSpaceColorModel.getBorderColor(aObject);
        }
    }

}
