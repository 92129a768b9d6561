package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.shape.ILcdShapeList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;

import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.view.gxyview.painter.style.MultipleIconSize;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.gxyview.painter.style.ScaledIconSizes;

/**
 * A class to paint a set of aerodromes, each one with a point icon painter.
 */
public class SetOfAerodromePainter extends TLcdGXYShapeListPainter implements MultipleIconSize {
    private static final long serialVersionUID = -5058322599636168221L;
    private PointIconPainter painter;

    /**
     * Constructor.
     * @param aPointStyle Decorator used for the Aerodromes.
     */
    public SetOfAerodromePainter(PointStyle aPointStyle) {
        super();
        painter = new PointIconPainter(aPointStyle);
    }

    @Override
    public ScaledIconSizes getIconSizeIndex() {
        return painter.getIconSizeIndex();
    }

    @Override
    public void setIconSizeIndex(ScaledIconSizes aIconSizeIndex) {
        painter.setIconSizeIndex(aIconSizeIndex);
    }

    @Override
    protected ILcdGXYPainter retrieveShapePainter(ILcdShapeList aShapeList, int aShape) {
        // Every shape in the list must be an IPoint, or the cast fails.
        IPoint point = (IPoint) aShapeList.getShape(aShape);
        // One icon painter is shared by all aerodromes and rebound to each shape before it is
        // returned, so it is only valid until the next shape is requested.
        painter.setObject(point, aShapeList);
        return painter;
    }

    /**
     * @return A description of this painter and its object.
     */
    @Override
    public String toString() {
        // getObject() must be set, or this throws a NullPointerException.
        return "TSetOfAerodromePainter with getObject [" + getObject().toString() + "]";
    }
}
