/*
 * GXY layer that keeps the VPF feature-class table it was built for and can restrict interaction
 * to a set of clip bounds. When clip bounds are set, applyOnInteract converts them from model to
 * view coordinates and intersects them with the requested rectangle before delegating to
 * BasicLayer. Without them, the rectangle passes through unchanged.
 */
package com.luciad.format.vpf;

import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.NoBoundsException;
import com.luciad.util.ObjectFunction;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.BasicLayer;
import com.luciad.view.gxy.Layer;
import com.luciad.view.gxy.LayerContext;
import com.luciad.view.gxy.View;

import java.awt.Rectangle;

/**
 * GXY layer for a VPF feature class.
 */
public class LayerPainterProvider extends BasicLayer implements Layer {

    private static Logger sLogger = LoggerFactory.getLogger(LayerPainterProvider.class.getName());

    private VPFTable descriptor;
    /**
     * Held in model coordinates; null, the default, means applyOnInteract does not restrict.
     */
    private ILcdBounds clipBounds;
    /**
     * Only stored and returned here; applyOnInteract decides on clipBounds, not on this flag.
     */
    private boolean clipped = false;

    public LayerPainterProvider() {
        this(null);
    }

    public LayerPainterProvider(VPFTable aVPFTable) {
        descriptor = aVPFTable;
    }

    /**
     * Sets the bounds to which the area passed to applyOnInteract is restricted.
     * When set to null (which is the default value), no restriction is applied.
     */
    public void setClipBounds(ILcdBounds aClipBounds) {
        clipBounds = aClipBounds;
    }

    public ILcdBounds getClipBounds() {
        return clipBounds;
    }

    public VPFTable getDescriptor() {
        return descriptor;
    }

    public Library getDataStore() {
        // Throws a NullPointerException when the layer has no table, as after the no-argument
        // constructor.
        return descriptor.getOwnerDatabase().getDatabase();
    }

    public ILcdBounds getBounds(int aMode, View aGXYView)
            throws NoBoundsException {
        // Ignores the mode and view and returns the model's own bounds; the model must be an
        // ILcd2DBoundsIndexedModel, or the cast throws.
        return ((ILcd2DBoundsIndexedModel) getModel()).getBounds();
    }

    /**
     * Sets the clipping flag.
     *
     * @param aClipped new clipping flag value
     */

    public void setClipped(boolean aClipped) {
        clipped = aClipped;
    }

    public boolean isClipped() {
        return clipped;
    }

    @Override
    public int applyOnInteract(ObjectFunction aJ, Rectangle aRect, boolean aReverse, View aGXYView) {
        try {
            LayerContext context = new LayerContext();
            context.setUp(this, aGXYView);
            if (getClipBounds() != null) {
                // Works on a copy so the caller's rectangle is not modified.
                Rectangle clippedRect = new Rectangle(aRect);
                Rectangle clipBoundsScreenRect = new Rectangle();
                ILcd2DEditableBounds area = new TLcdXYBounds();
                // The clip bounds go from model to world to view coordinates, ending as a screen
                // rectangle that is intersected with the requested area into the copy.
                context.getModelTransformation().toWorldBounds(getClipBounds(), area);
                context.getViewTransformation().toViewBounds(area, clipBoundsScreenRect);
                Rectangle.intersect(clipBoundsScreenRect, clippedRect, clippedRect);
                return super.applyOnInteract(aJ, clippedRect, aReverse, aGXYView);
            } else {
                return super.applyOnInteract(aJ, aRect, aReverse, aGXYView);
            }
        } catch (NoBoundsException e) {
            sLogger.warn("Could not retrieve bounds for applyOnInteract: ", e);
            // A failed bounds conversion is logged and reported as 0 without calling the
            // superclass.
            return 0;
        }
    }

    /**
     * Tests only bits 4 and 2. Mode 6 gives BODIES+SELECTION, 4 gives BODIES, 2 gives SELECTION,
     * and 1 or 0 give ?. Other bits are ignored, so 5 gives BODIES.
     */
    public static String modeToString(int aMode) {
        if ((aMode & 4) != 0 && (aMode & 2) != 0) {
            return "BODIES+SELECTION";
        } else if ((aMode & 4) != 0) {
            return "BODIES";
        } else if ((aMode & 2) != 0) {
            return "SELECTION";
        } else {
            return "?";
        }
    }
}
