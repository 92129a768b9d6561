package com.luciad.view.gxy.editor;

import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

/**
 * Helper of the composite curve painter that computes its anchor point and
 * forwards property change events to it.
 *
 * @see CompositeCurvePainter
 */
class CompositeCurveAnchorPainter extends CompositeCurvePainterBase {
    private CompositeCurvePainter compositeCurvePainter;
    private int anchorLocation = CompositeCurvePainter.ANCHOR_DEFAULT;

    /**
     * Creates an instance of this class for a CompositeCurvePainter.
     */
    protected CompositeCurveAnchorPainter(CompositeCurvePainter aCompositeCurvePainter) {
        super(aCompositeCurvePainter);
        compositeCurvePainter = aCompositeCurvePainter;
    }

    public void setCompositeCurvePainter(CompositeCurvePainter aCompositeCurvePainter) {
        compositeCurvePainter = aCompositeCurvePainter;
        attachTo(compositeCurvePainter);
    }


    /**
     * Forwards the event to the composite curve painter.
     *
     * @param aPropertyChangeEvent the event to forward.
     */
    @Override
    void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent) {
        // Property changes are fired from the owning composite painter, so listeners see it as the
        // source owner; after cloning this must point at the clone.
        compositeCurvePainter.firePropertyChangeEvent(aPropertyChangeEvent);
    }

    public int getAnchorLocation() {
        return anchorLocation;
    }

    public void setAnchorLocation(int aLocationCode) {
        // Not checked here; an unknown code only fails later, when anchorPointSFCT throws
        // GXYException.
        anchorLocation = aLocationCode;
    }

    /**
     * Computes the anchor point of the composite curve according to the anchor
     * location code.
     *
     * @param aGraphics     the Graphics to paint into.
     * @param aState        the current painting state.
     * @param aLabelGeometry the LabelGeometry with GXYContext and ILcdGXYPen.
     * @param aPoint        the Point to store the anchor point into the result
     * @throws GXYException when the anchor location code is invalid or the anchor point cannot be computed.
     */
    @Override
    public void anchorPointSFCT(Graphics aGraphics,
                                int aState,
                                ILcdGXYContext aLabelGeometry,
                                Point aPoint) throws TLcdNoBoundsException {
        if (anchorLocation == CompositeCurvePainter.ANCHOR_BOUNDS) {
            ILcd2DEditableBounds bounds2D = new TLcdXYBounds();
            boundsSFCT(aGraphics, aState, aLabelGeometry, bounds2D);
            // Centre of the bounds, truncated to int: bounds at x 10 with width 5 give 12.
            aPoint.x = (int) (bounds2D.getLocation().getX() + bounds2D.getWidth() / 2d);
            aPoint.y = (int) (bounds2D.getLocation().getY() + bounds2D.getHeight() / 2d);
        } else
        if (anchorLocation == CompositeCurvePainter.ANCHOR_FOCUS) {
            anchorToPenShape(aGraphics, aState, aLabelGeometry, aPoint, ((ILcdCompositeCurve) getObject()).getFocusPoint());
        } else if (anchorLocation == CompositeCurvePainter.ANCHOR_DEFAULT) {
            super.anchorPointSFCT(aGraphics, aState, aLabelGeometry, aPoint);
        } else if (anchorLocation == CompositeCurvePainter.ANCHOR_FIRST_SUBCURVE) {
            ILcdCompositeCurve groupShape = (ILcdCompositeCurve) getObject();
            int i = 0;
            // Takes the anchor of the first sub curve whose painter can give one; painters that
            // throw are skipped.
            while (i < groupShape.getCurves().size()) {
                ILcdGXYPainter painter = getCurvePainter(groupShape, i);
                try {
                    painter.anchorPointSFCT(aGraphics, aState, aLabelGeometry, aPoint);
                    return;
                } catch (TLcdNoBoundsException e) {
                    // next painter will again try to calculate the anchor point, until
                    // at some point we'll run out of painters
                }
                i++;
            }
            // Reached only when no sub curve painter gave an anchor, including the empty curve;
            // the bounds centre is then used.
            ILcd2DEditableBounds bounds2D = new TLcdXYBounds();
            boundsSFCT(aGraphics, aState, aLabelGeometry, bounds2D);
            aPoint.x = (int) (bounds2D.getLocation().getX() + bounds2D.getWidth() / 2d);
            aPoint.y = (int) (bounds2D.getLocation().getY() + bounds2D.getHeight() / 2d);
        } else if (anchorLocation == CompositeCurvePainter.ANCHOR_START) {
            anchorToPenShape(aGraphics, aState, aLabelGeometry, aPoint, ((ILcdCompositeCurve) getObject()).getStartPoint());
        } else if (anchorLocation == CompositeCurvePainter.ANCHOR_MIDPOINT) {
            ILcdCompositeCurve groupShape = (ILcdCompositeCurve) getObject();
            Point3D tmpResult = new Point3D();
            // Parameter 0.5 is the point halfway along the composite curve.
            groupShape.computePointSFCT(.5, tmpResult);
            anchorToPenShape(aGraphics, aState, aLabelGeometry, aPoint, tmpResult);
        } else if (anchorLocation == CompositeCurvePainter.ANCHOR_END) {
            anchorToPenShape(aGraphics, aState, aLabelGeometry, aPoint, ((ILcdCompositeCurve) getObject()).getEndPoint());
        } else {
            throw new TLcdNoBoundsException("Invalid anchor point location code: " + anchorLocation);
        }
    }

    private void anchorToPenShape(Graphics aGraphics, int aState, ILcdGXYContext aLabelGeometry, Point aPoint, ILcdPoint aPenShape) throws TLcdNoBoundsException {
        try {
            GXYPen gxyPen = aLabelGeometry.getGXYPen();
            gxyPen.locate(aPenShape, aLabelGeometry.getModelXYWorldTransformation(), aLabelGeometry.getGXYViewXYWorldTransformation());
            aPoint.setLocation(gxyPen.getX(), gxyPen.getY());
        } catch (TLcdOutOfBoundsException e) {
            ILcd2DEditableBounds bounds2D = new TLcdXYBounds();
            boundsSFCT(aGraphics, aState, aLabelGeometry, bounds2D);
            aPoint.x = (int) (bounds2D.getLocation().getX() + bounds2D.getWidth() / 2d);
            aPoint.y = (int) (bounds2D.getLocation().getY() + bounds2D.getHeight() / 2d);
        }
    }
}
