/*
 * Paints a DCT-limitation point as its icon plus a circle centred on the point whose radius is the
 * condition's DCT limit, coloured like the icon. setPoint must run before paint or boundsSFCT,
 * since it moves and resizes the single shared circle for the current point.
 */
package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.painter.TLcdGXYCirclePainter;

import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.restriction.FlowConditionDCTLimitation;
import selveria.cfmu.map.model.restriction.IFlowConditionElement;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;

import java.awt.Color;
import java.awt.Graphics;

/**
 * @exclude
 */
class RestrictionDCTLimitADPainter extends PointIconPainter {

    private static final long serialVersionUID = 1L;

    private TLcdGXYCirclePainter circlePainter;

    /**
     * One circle instance reused for every point; setPoint overwrites its centre and radius each
     * time.
     */
    private TLcdLonLatCircle circle = new TLcdLonLatCircle();

    /**
     * Serves as both line and fill style of the circle painter, so setupIcons recolours both at
     * once.
     */
    private TLcdG2DLineStyle circleStyle = new TLcdG2DLineStyle();

    public RestrictionDCTLimitADPainter(PointStyle aPointStyle) {
        super(aPointStyle);
        circlePainter = new TLcdGXYCirclePainter();
        circlePainter.setLineStyle(circleStyle);
        circlePainter.setFillStyle(circleStyle);
    }

    @Override
    protected void setPoint(IPoint aPoint, Object aParentObject) {
        super.setPoint(aPoint, aParentObject);
        // Requires the point to be a flow condition element whose condition is a DCT limitation;
        // any other type causes a ClassCastException.
        double dctLimit = ((FlowConditionDCTLimitation)((IFlowConditionElement) aPoint).getFlowCondition()).getDCTLimit();
        circle.setRadius(dctLimit);
        circle.move2D(aPoint.getX(), aPoint.getY());
        circlePainter.setObject(circle);
    }

    @Override
    protected void setupIcons(ILcdIcon aIcon, Color aIconColor, ILcdIcon aSelectionIcon, Color aSelectionIconColor) {
        super.setupIcons(aIcon, aIconColor, aSelectionIcon, aSelectionIconColor);
        circleStyle.setColor(aIconColor);
        circleStyle.setSelectionColor(aSelectionIconColor);
    }

    /**
     * Reports the circle's bounds only; the icon's own bounds are not included.
     */
    @Override
    public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext,
                           ILcd2DEditableBounds a2DEditableBoundsSFCT) throws TLcdNoBoundsException {

        circlePainter.boundsSFCT(aGraphics, aMode, aGXYContext, a2DEditableBoundsSFCT);
    }

    @Override
    public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        // The icon is drawn first, so the circle is painted over it.
        super.paint(aGraphics, aMode, aGXYContext);
        circlePainter.paint(aGraphics, aMode, aGXYContext);
    }
}
