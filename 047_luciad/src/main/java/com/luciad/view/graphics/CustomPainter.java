package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.internal.view.paint.ComplexStrokedLinePainter;
import com.luciad.internal.view.paint.ComplexStrokedLineStyle;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.AreaShape;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.editor.AbstractGXYShapeEditor;
import com.luciad.view.gxy.editor.CompositeCurveElement;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Paints an AnnotationShape curve. Painting, bounds and touch tests all go through one
 * CurvePaintCache. Separate LabelGeometry buffers are kept for outline, fill and bounds.
 */
class CustomPainter extends AbstractGXYShapeEditor implements CompositeCurveElement {
    static final Logger LOGGER = LoggerFactory.getLogger(CustomPainter.class);

    private ILcdCurve curve;

    private CurvePaintCache paintCache = new CurvePaintCache(this);

    /**
     * These buffers are passed to paintAndCache. They are rebuilt by initCaches in both the
     * constructor and clone, so two painters never share them.
     */
    private transient LabelGeometry linePaintCache;
    private transient LabelGeometry fillPaintCache;
    private transient LabelGeometry boundsPaintCache;

    CustomPainter() {
        initCaches();
        paintCache.setSlidingCache(true);
    }

    /**
     * Sets the model element this editor will paint.
     *
     * @param aCurve the model element this editor will paint
     */
    @Override
    public void setObject(Object aCurve) {
        // A non-null object that is not an AnnotationShape throws ClassCastException. A null
        // object is stored.
        curve = (ILcdCurve) aCurve;
    }

    /**
     * Returns the domain object edited by this editor.
     *
     * @return the domain object edited by this editor
     */
    @Override
    public Object getObject() {
        return curve;
    }

    /**
     * Returns <code>true</code> in this implementation.
     *
     * @return <code>true</code>
     */
    @Override
    public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aLabelContext) {
        return true;
    }

    /**
     * Paints this curve, filling its interior if needed.
     *
     * @param aGraphics     the graphic context used to paint
     * @param aSelectMode   the selection state
     * @param aLabelContext the context in which this curve must be painted
     */
    @Override
    public void paint(Graphics aGraphics, int aSelectMode, ILcdGXYContext aLabelContext) {
        // Slot 0 receives the outline geometry and slot 1 the fill geometry. The fill buffer is
        // passed only when isFilled holds, and slot 1 is read only under that same test.
        LabelGeometry[] paintedGeometry = new LabelGeometry[2];
        Object oldClip = paintCache.paintAndCache(
                curve, aGraphics, aSelectMode, aLabelContext, null,
                linePaintCache,
                isFilled(aSelectMode) ? fillPaintCache : null,
                paintedGeometry
        );

        // The object returned by paintAndCache decides the style. The fill is painted only when it
        // is an AreaShape, and it is also the shape passed to setupGraphics.
        if (oldClip instanceof AreaShape && isFilled(aSelectMode)) {
            if (getFillStyle() != null) {
                getFillStyle().setupGraphics(aGraphics, oldClip, aSelectMode, aLabelContext);
            }
            paintedGeometry[1].paintOverlay(aGraphics);
        }

        if (isOutlined(aSelectMode)) {
            // A ComplexStrokedLineStyle is drawn by ComplexStrokedLinePainter without
            // setupGraphics. The Graphics must therefore be a Graphics2D.
            if (getLineStyle() instanceof ComplexStrokedLineStyle) {
                if (oldClip instanceof AreaShape) {
                    ComplexStrokedLinePainter.drawClosedPolylines((Graphics2D) aGraphics, paintedGeometry[0], (ComplexStrokedLineStyle) getLineStyle(), aSelectMode);
                } else {
                    ComplexStrokedLinePainter.drawPolylines((Graphics2D) aGraphics, paintedGeometry[0], (ComplexStrokedLineStyle) getLineStyle(), aSelectMode);
                }
            } else {
                if (getLineStyle() != null) {
                    getLineStyle().setupGraphics(aGraphics, oldClip, aSelectMode, aLabelContext);
                }
                // An AreaShape outline goes through paintForeground and an open curve through
                // paintBackground.
                if (oldClip instanceof AreaShape) {
                    paintedGeometry[0].paintForeground(aGraphics);
                } else {
                    paintedGeometry[0].paintBackground(aGraphics);
                }
            }
        }
    }

    /**
     * Computes the bounds of the curve as painted.
     * Modifies aBounds2D.
     *
     * @param aGraphics     the graphic context used to paint this element
     * @param aSelectMode   the selection state
     * @param aLabelContext the context in which this curve must be painted
     * @param aBounds2D     the bounds to be modified
     * @throws GXYException in case of transformation problems
     */
    @Override
    public void boundsSFCT(Graphics aGraphics, int aSelectMode, ILcdGXYContext aLabelContext, ILcd2DEditableBounds aBounds2D) throws TLcdNoBoundsException {
        LabelGeometry[] paintedGeometry = new LabelGeometry[2];
        // Bounds use boundsPaintCache instead of linePaintCache, so painting and bounds do not
        // overwrite each other's geometry.
        paintCache.paintAndCache(
                curve, aGraphics, aSelectMode, aLabelContext, null,
                boundsPaintCache,
                isFilled(aSelectMode) ? fillPaintCache : null,
                paintedGeometry
        );
        Rectangle bounds = new Rectangle();
        // Only the outline geometry (slot 0) is measured. All four values of aBounds2D are
        // replaced.
        paintedGeometry[0].computeBounds(bounds);
        aBounds2D.move2D(bounds.getX(), bounds.getY());
        aBounds2D.setWidth(bounds.getWidth());
        aBounds2D.setHeight(bounds.getHeight());
    }

    /**
     * Verifies if the shape is touched, either inside its filled area or on its outline.
     *
     * @param aGraphics     the graphic context used to paint this element
     * @param aSelectMode   the selection state
     * @param aLabelContext the context in which this curve is painted
     * @return <code>true</code> if the shape is touched, <code>false</code> otherwise.
     */
    @Override
    public boolean isTouched(Graphics aGraphics, int aSelectMode, ILcdGXYContext aLabelContext) {
        LabelGeometry[] paintedGeometry = new LabelGeometry[2];
        paintCache.paintAndCache(
                curve, aGraphics, aSelectMode, aLabelContext, null,
                linePaintCache,
                isFilled(aSelectMode) ? fillPaintCache : null,
                paintedGeometry
        );

        // When bit 1 of aSelectMode is clear, nothing is touched. The area test runs first and
        // short-circuits the pen test.
        if ((aSelectMode & 1) != 0) {
            return (isFilled(aSelectMode) && isInsideArea(aLabelContext, paintedGeometry[1])) || isTouchedByPen(aLabelContext, paintedGeometry[0]);
        } else {
            return false;
        }
    }

    private boolean isTouchedByPen(ILcdGXYContext aLabelContext, LabelGeometry aPaintedGeometry) {
        // The mode values follow isFilled and isOutlined: 0 is outline, 1 is fill and 2 is both.
        // Only 0 and 2 have a pen to touch.
        if (getMode() != 0 && getMode() != 2) {
            return false;
        }
        int sensitivity = ShapeRenderState.getSensitivity(aLabelContext, aLabelContext.getGXYPen().getJoin());
        return aPaintedGeometry.containsPoint(aLabelContext.getX(), aLabelContext.getY(), sensitivity);
    }

    private boolean isInsideArea(ILcdGXYContext aLabelContext, LabelGeometry aPaintedGeometry) {
        // Only AreaShape curves have an inside. An open curve in fill mode is never hit here.
        if (curve instanceof AreaShape && (getMode() == 1 || getMode() == 2)) {
            return aPaintedGeometry.isInside(aLabelContext.getX(), aLabelContext.getY());
        } else {
            return false;
        }
    }

    /**
     * Returns the point where the anchor of an annotation label should be.
     * As anchor point, the middle of the curve is taken.
     *
     * @param aGraphics     the graphic context used to paint this element
     * @param aSelectMode   the selection state
     * @param aLabelContext the context in which this curve is painted
     * @param aPoint2D      the anchor point to be modified
     * @throws GXYException if the anchor could not be computed
     */
    @Override
    public void anchorPointSFCT(Graphics aGraphics, int aSelectMode, ILcdGXYContext aLabelContext, Point aPoint2D) throws TLcdNoBoundsException {
        Point3D modelPoint = new Point3D();
        // Parameter 0.5 is the middle of the curve. The point is then moved to view coordinates
        // through the transformation and the label style.
        curve.computePointSFCT(.5, modelPoint);

        try {
            // Transform the model point to a view point
            aLabelContext.getModelXYWorldTransformation().transformSFCT(modelPoint, modelPoint);
            aLabelContext.getGXYViewXYWorldTransformation().toViewPointSFCT(modelPoint, aPoint2D);
        } catch (TLcdOutOfBoundsException ex) {
            // The ConversionException is kept as the cause.
            throw new TLcdNoBoundsException("Anchor point out of bounds", ex);
        }
    }

    /**
     * Returns the start point or end point of the curve if it's touched by the pen.
     *
     * @param aGraphics     the graphic context used to paint this element
     * @param aLabelContext the context in which this curve must be painted
     * @return a start point or endpoint of the curve if applicable, <code>null</code> otherwise
     */
    @Override
    public Object snapTarget(Graphics aGraphics, ILcdGXYContext aLabelContext) {
        // The start point is tested first. When start and end coincide, as on a closed curve, the
        // start point is returned.
        int sensitivity = ShapeRenderState.getSensitivity(aLabelContext, aLabelContext.getGXYPen().getJoin());
        GXYPen gxyPen = aLabelContext.getGXYPen();
        if (gxyPen.isPointTouched(curve.getStartPoint(), aLabelContext.getX(), aLabelContext.getY(), sensitivity, aLabelContext.getModelXYWorldTransformation(), aLabelContext.getGXYViewXYWorldTransformation())) {
            // Pick up a start point
            return curve.getStartPoint();
        } else if (gxyPen.isPointTouched(curve.getEndPoint(), aLabelContext.getX(), aLabelContext.getY(), sensitivity, aLabelContext.getModelXYWorldTransformation(), aLabelContext.getGXYViewXYWorldTransformation())) {
            // Pick up an end point
            return curve.getEndPoint();
        } else {
            return null;
        }
    }

    @Override
    public Cursor getCursor(Graphics aGraphics, int aSelectMode, ILcdGXYContext aLabelContext) {
        return null;
    }

    @Override
    public String getDisplayName() {
        return "Curve painter";
    }

    public void setPaintCache(boolean aEnable) {
        paintCache.setPaintCache(aEnable);
    }

    public boolean getPaintCache() {
        return paintCache.getPaintCache();
    }

    @Override
    public boolean appendAWTPath(ILcdGXYContext aLabelContext, int aMode, LabelGeometry aPathTraverser) {
        paintCache.paintCached(
                getObject(), aLabelContext, aMode, true, false, aPathTraverser
        );
        // Always reports success, whatever paintCached did.
        return true;
    }

    @Override
    public boolean appendGeneralPath(ILcdGXYContext aLabelContext, int aMode, GXYNavigationState aPathTraverser) {
        paintCache.copyToTarget(getObject(), aLabelContext, aMode, aPathTraverser, true);
        return true;
    }

    /**
     * Returns <code>true</code> if the shape interior should be filled: the painting mode flag is set
     * and the resolved mode is 1 or 2.
     *
     * @param aSelectMode the current mode.
     * @return <code>true</code> if the shape interior should be filled. <code>false</code> otherwise.
     */
    boolean isFilled(int aSelectMode) {
        // Bit 1 must be set, and the resolved mode must be 1 or 2. For example, 0x21 with
        // selection mode 0 is outlined but not filled.
        return (aSelectMode & 1) != 0 &&
               (resolveMode(aSelectMode) == 2 || resolveMode(aSelectMode) == 1);
    }

    /**
     * Returns <code>true</code> if the shape should be outlined: the painting mode flag is set
     * and the resolved mode is 0 or 2.
     *
     * @param aSelectMode the current mode.
     * @return <code>true</code> if the shape should be outlined. <code>false</code> otherwise.
     */
    boolean isOutlined(int aSelectMode) {
        return (aSelectMode & 1) != 0 &&
               (resolveMode(aSelectMode) == 2 || resolveMode(aSelectMode) == 0);
    }

    /**
     * Resolves the mode that should be used for painting. If the selection flag is set, the
     * {@link #getSelectionMode() selection mode} is used. Otherwise, the stored {@link #getMode() mode} is returned.
     *
     * @param aSelectMode a selection mode.
     * @return the mode to paint with.
     */
    int resolveMode(int aSelectMode) {
        // Bit 0x20 switches to the selection mode. Without it, the normal mode applies.
        return ((aSelectMode & 0x20) != 0) ? getSelectionMode() : getMode();
    }

    /**
     * Creates a copy of this painter with its own caches.
     */
    @Override
    public Object clone() {
        // super.clone() shares the caches with this painter. New buffers and a cloned paint cache
        // give the copy its own state. setOwner makes the cache report to the clone instead of
        // this painter.
        CustomPainter clone = (CustomPainter) super.clone();
        clone.initCaches();
        clone.paintCache = (CurvePaintCache) paintCache.clone();
        clone.paintCache.setOwner(clone);
        return clone;
    }

    private void initCaches() {
        linePaintCache = new PathBuilder(50);
        fillPaintCache = new PathBuilder(50);
        // 1.0, plus the last two arguments, which equal Integer.MIN_VALUE and Integer.MAX_VALUE.
        boundsPaintCache = new PathBuilder(50, 1.0, -2.147483648E9, 2.147483647E9);
    }
}
