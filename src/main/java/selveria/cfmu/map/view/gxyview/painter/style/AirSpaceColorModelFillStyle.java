package selveria.cfmu.map.view.gxyview.painter.style;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

/**
 * An airspace fill style provider, that manages the fill for the airspace. It can return a default paint or the
 * selection paint if the selected flag set.
 */
public class AirSpaceColorModelFillStyle implements ILcdGXYPainterStyle {

    private static final long serialVersionUID = 1L;

    private static final BasicStroke STROKE = new BasicStroke(1f);

    /** The underlying model that dictates which color to paint. */
    private AirSpaceColorModel airSpaceColorModel;

    /**
     * Creates a style provider that uses the color settings from the provided color model.
     *
     * @param aAirSpaceColorModel the models that dictates the color to paint the style for.
     */
    public AirSpaceColorModelFillStyle(AirSpaceColorModel aAirSpaceColorModel) {
        airSpaceColorModel = aAirSpaceColorModel;
    }

    /**
     * Sets up the <code>aGraphics</code> object for the object to be painted. <p/> This implementation delegates the
     * return of the fill paint to the underlying model. If the current position is in select mode (in other words the
     * <code>aMode</code> mask contains bit 32) then the selection fill paint will be used.
     *
     * @param aGraphics Graphics object to prepare for.
     * @param aObject The object to be painted.
     * @param aMode A bit mask containing the modes to be used.
     * @param aGXYContext Context in which the object is to be painted.
     */
    @Override
    public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
        ((Graphics2D) aGraphics).setStroke(STROKE);
        ((Graphics2D) aGraphics).setPaint(this.getFillPaint(aObject, aMode));
    }

    /**
     * Get the fill paint for the given airspace object.
     */
    public Paint getFillPaint(Object aObject, int aMode) {

        // bit 32 is the selected mode
        if ((aMode & 0x20) != 0) {
            return airSpaceColorModel.getSelectionFillPaint(aObject);
        } else {
            return airSpaceColorModel.getFillPaint(aObject);
        }
    }

    /**
     * Get the transparent fill color for the given airspace object.
     */
    protected Color getTransparentFillColor(Object aObject, int aMode) {

        if ((aMode & 0x20) != 0) {
            return airSpaceColorModel.getSelectionTransparentFillColor(aObject);
        } else {
            return airSpaceColorModel.getTransparentFillColor(aObject);
        }
    }

}
