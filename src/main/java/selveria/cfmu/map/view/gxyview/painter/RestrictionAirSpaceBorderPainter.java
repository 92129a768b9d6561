/*
 * Paints a restriction's airspace border atom by drawing each of its airspace elements through one
 * shared airspace painter, then drawing the border shapes held in the layer model's display cache
 * on top of them. Cached polylines are drawn as open lines and other point lists as filled areas.
 * Hit testing and bounds use the airspace elements only, not the cached border shapes. The current
 * atom, set through setObject, is shared state: the three inner styles ignore the object they are
 * handed and take their colours from it, so setObject must be called before painting, bounds or
 * hit tests.
 */
package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.ALcdGXYAreaPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import selveria.cfmu.map.model.ADynamicModel;
import selveria.cfmu.map.model.TBoundsCalculator;
import selveria.cfmu.map.model.restriction.AFlowElementAirSpaceBorderAtom;
import selveria.cfmu.map.model.restriction.TRestrictionDisplayCache;
import selveria.cfmu.map.view.gxyview.painter.style.AirSpaceColorModel;
import selveria.cfmu.map.view.gxyview.painter.style.AirSpaceColorModelFillStyle;
import selveria.cfmu.map.view.gxyview.painter.style.AirSpaceColorModelLineStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * @exclude
 */
class RestrictionAirSpaceBorderPainter extends ALcdGXYPainter {

    private static final long serialVersionUID = 1L;

    /**
     * Stroke 32 pixels wide with butt ends and rounded joins, installed by the border fill style
     * so cached border shapes are drawn as thick bands.
     */
    private static final Stroke BORDER_STROKE = new BasicStroke(32.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);

        /**
         * Reused for every element of the current atom; each caller sets its object just before
         * use, so afterwards it still holds whichever element was handled last.
         */
        private AirSpacePainter airSpacePainter;

        /**
         * Atom currently being handled; the inner styles also read it to pick colours, whatever
         * object the delegate painters pass them.
         */
        private AFlowElementAirSpaceBorderAtom airSpaceBorder;

        /**
         * Draws cached border shapes that are point lists but not polylines, outlined and filled
         * with the wide stroke.
         */
        private TLcdGXYPointListPainter areaBorderPainter;

        private TLcdGXYPointListPainter lineBorderPainter;

    /**
     * The airspace painter gets styles whose colours follow the current atom, while both border
     * painters share one border style instance.
     */
    public RestrictionAirSpaceBorderPainter(AirSpaceColorModel aAirSpaceColorModel, Color aLabelColor) {

        MyAirSpaceLineStyle airSpaceLineStyle = new MyAirSpaceLineStyle(aAirSpaceColorModel);
        MyAirSpaceFillStyle airSpaceFillStyle = new MyAirSpaceFillStyle(aAirSpaceColorModel);

        airSpacePainter = new AirSpacePainter(aAirSpaceColorModel, aLabelColor);
        airSpacePainter.setLineStyle(airSpaceLineStyle);
        airSpacePainter.setFillStyle(airSpaceFillStyle);
        airSpacePainter.setMode(ALcdGXYAreaPainter.OUTLINED_FILLED);
        airSpacePainter.setSelectionMode(ALcdGXYAreaPainter.OUTLINED_FILLED);

        MyAirSpaceBorderFillStyle airSpaceBorderFillStyle = new MyAirSpaceBorderFillStyle(aAirSpaceColorModel);

        areaBorderPainter = new TLcdGXYPointListPainter();
        areaBorderPainter.setLineStyle(airSpaceBorderFillStyle);
        areaBorderPainter.setFillStyle(airSpaceBorderFillStyle);
        areaBorderPainter.setMode(TLcdGXYPointListPainter.OUTLINED_FILLED);
        areaBorderPainter.setSelectionMode(TLcdGXYPointListPainter.OUTLINE_AREA);

        lineBorderPainter = new TLcdGXYPointListPainter();
        lineBorderPainter.setLineStyle(airSpaceBorderFillStyle);
        lineBorderPainter.setMode(TLcdGXYPointListPainter.POLYLINE);
        lineBorderPainter.setSelectionMode(TLcdGXYPointListPainter.POLYLINE);
    }

    private class MyAirSpaceLineStyle extends AirSpaceColorModelLineStyle {
        private static final long serialVersionUID = 1L;

        public MyAirSpaceLineStyle(AirSpaceColorModel aAirSpaceColorModel) {
            super(aAirSpaceColorModel);
        }

        @Override
        public Color getLineColor(Object aObject, int aMode) {
            return super.getLineColor(airSpaceBorder, aMode);
        }
    }

    /**
     * Fill style that paints the airspace areas with the colour model's transparent fill for the
     * current atom.
     */
    private class MyAirSpaceFillStyle extends AirSpaceColorModelFillStyle {
        private static final long serialVersionUID = 1L;

        public MyAirSpaceFillStyle(AirSpaceColorModel aAirSpaceColorModel) {
            super(aAirSpaceColorModel);
        }

        @Override
        public Paint getFillPaint(Object aObject, int aMode) {
            return getTransparentFillColor(airSpaceBorder, aMode);
        }
    }
    /**
     * Style for the cached border shapes; the fill comes from the current atom, and BORDER_STROKE
     * is applied after the inherited setup so the wide stroke is the one in effect.
     */
    private class MyAirSpaceBorderFillStyle extends AirSpaceColorModelFillStyle {
        private static final long serialVersionUID = 1L;

        public MyAirSpaceBorderFillStyle(AirSpaceColorModel aAirSpaceColorModel) {
            super(aAirSpaceColorModel);
        }

        @Override
        public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
            // setup style
            super.setupGraphics(aGraphics, aObject, aMode, aGXYContext);
            ((Graphics2D) aGraphics).setStroke(RestrictionAirSpaceBorderPainter.BORDER_STROKE);
        }

        @Override
        public Paint getFillPaint(Object aObject, int aMode) {
            return super.getFillPaint(airSpaceBorder, aMode);
        }

    }

    /**
     * Returns true as soon as any element is touched; an atom with no elements is never touched,
     * and cached border shapes are not tested.
     */
    @Override
    public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        int elementCount = airSpaceBorder.getElementCount();
        for (int i = 0; i < elementCount; i++) {
            airSpacePainter.setObject(airSpaceBorder.getElement(i));
            if (airSpacePainter.isTouched(aGraphics, aMode, aGXYContext)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext,
                           ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {

        // Scratch copy that each element's painter overwrites in turn, so aBoundsSFCT is only
        // written once all elements are merged.
        ILcd2DEditableBounds tmpBounds = aBoundsSFCT.cloneAs2DEditableBounds();

        ILcd2DEditableBounds bounds = null;
        for (int i = 0; i < airSpaceBorder.getElementCount(); i++) {
            airSpacePainter.setObject(airSpaceBorder.getElement(i));
            airSpacePainter.boundsSFCT(aGraphics, aMode, aGXYContext, tmpBounds);

            // Merges this element's bounds into the running result; bounds stays null only while
            // no element has been processed.
            bounds = TBoundsCalculator.update2DBoundsSFCT(tmpBounds, bounds);
        }
        // With zero elements nothing was merged, so the exception is thrown instead of leaving the
        // caller's bounds unchanged.
        if (bounds != null) {
            aBoundsSFCT.move2D(bounds.getLocation());
            aBoundsSFCT.setWidth(bounds.getWidth());
            aBoundsSFCT.setHeight(bounds.getHeight());
        } else {
            throw new TLcdNoBoundsException();
        }
    }

    /**
     * Airspaces are painted first so that the border shapes drawn afterwards lie on top of them.
     */
    @Override
    public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        for (int i = 0; i < airSpaceBorder.getElementCount(); i++) {
            airSpacePainter.setObject(airSpaceBorder.getElement(i));
            airSpacePainter.paint(aGraphics, aMode, aGXYContext);
        }

        TRestrictionDisplayCache cache = retrieveCache(airSpaceBorder, aGXYContext.getGXYLayer());
        // Without a display cache for this atom only the airspaces are painted.
        if (cache != null) {
            for (Object borderShape : cache.elements()) {
                // Polylines are checked before the general point-list case so they are drawn as
                // open lines; any other shape type in the cache is skipped.
                if (borderShape instanceof ILcdPolyline) {
                    lineBorderPainter.setObject(borderShape);
                    lineBorderPainter.paint(aGraphics, aMode, aGXYContext);
                } else if (borderShape instanceof ILcdPointList) {
                    areaBorderPainter.setObject(borderShape);
                    areaBorderPainter.paint(aGraphics, aMode, aGXYContext);
                }
            }
        }
    }

    @Override
    public Object getObject() {
        return airSpaceBorder;
    }

    /**
     * Only a different instance reassigns the field; a non-null object that is not a border atom
     * causes a ClassCastException.
     */
    @Override
    public void setObject(Object aObject) {
        if (airSpaceBorder != aObject) {
            airSpaceBorder = (AFlowElementAirSpaceBorderAtom) aObject;
        }
    }

    /**
     * Offers this painter only for border atoms and returns null for anything else.
     */
    @Override
    public ILcdGXYPainter getGXYPainter(Object aObject) {
        if (aObject instanceof AFlowElementAirSpaceBorderAtom) {
            return super.getGXYPainter(aObject);
        }
        return null;
    }

    /**
     * Assumes the layer's model is an ADynamicModel; a cache of another type causes a
     * ClassCastException, and a missing one gives null.
     */
    private static TRestrictionDisplayCache retrieveCache(final AFlowElementAirSpaceBorderAtom aObject,
                                                          final ILcdGXYLayer layer) {
        
        ADynamicModel model = (ADynamicModel)layer.getModel();
        return (TRestrictionDisplayCache) model.getDisplayCache(aObject);
    }
}
