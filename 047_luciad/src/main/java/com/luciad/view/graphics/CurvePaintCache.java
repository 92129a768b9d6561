/*
 * Turns an ILcdCurve into geometry for CustomPainter's paint cache. Each apply method casts the
 * context's pen to LabelLayout and discretizes the curve into the given node or path. If the pen
 * is any other type, it logs a warning and returns false. Property changes go to the owning
 * painter.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.internal.view.gxy.painter.PaintCacheBase;
import com.luciad.shape.ILcdCurve;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

class CurvePaintCache extends PaintCacheBase {
    private CustomPainter curvePainter;

    public CurvePaintCache(CustomPainter aParent) {
        super(aParent);
        curvePainter = aParent;
    }

    @Override
    protected boolean isCacheable(Object aO) {
        return false;
    }

    @Override
    protected int computeEditMode(Object aO, Graphics g, int aFlags, ILcdGXYContext aLabelContext) {
        return 0;
    }

    @Override
    protected boolean applyToNode(Object aObj, ILcdGXYContext aLabelContext, int aFlags, LabelGeometry aNode, boolean aMoveTo) {
        GXYPen gxyPen = aLabelContext.getGXYPen();
        // The curve goes through both the model-to-world and world-to-view transformations into
        // the node. The cast assumes the cached object is an ILcdCurve.
        if (gxyPen instanceof LabelLayout) {
            ((LabelLayout) gxyPen).discretizeToPath((ILcdCurve) aObj, true, aLabelContext.getModelXYWorldTransformation(), aLabelContext.getGXYViewXYWorldTransformation(), aNode);
        } else {
            CustomPainter.LOGGER.warn("ALcdGXYPen needed to discretize an ILcdCurve, but got " + gxyPen);
            return false;
        }

        return true;
    }

    @Override
    protected boolean applyToTarget(Object aObj, ILcdGXYContext aLabelContext, int aFlags, GXYNavigationState aTarget, boolean aMoveTo) {
        GXYPen gxyPen = aLabelContext.getGXYPen();
        // Unlike applyToNode, only the model-to-world transformation is passed here, not the view
        // transformation.
        if (gxyPen instanceof LabelLayout) {
            ((LabelLayout) gxyPen).discretizeToGeneralPath((ILcdCurve) aObj, true, aLabelContext.getModelXYWorldTransformation(), aTarget);
        } else {
            CustomPainter.LOGGER.warn("ALcdGXYPen needed to discretize an ILcdCurve, but got " + gxyPen);
            return false;
        }
        return true;
    }

    @Override
    protected void firePropertyChangeEvent(PropertyChangeEvent aChange) {
        curvePainter.firePropertyChangeEvent(aChange);
    }

    /**
     * Rebinds both this class's painter field and the base class's painter. CustomPainter.clone
     * calls this so a cloned cache forwards events to the clone, not to the original.
     */
    public void setOwner(CustomPainter aOwner) {
        curvePainter = aOwner;
        setPainter(aOwner);
    }

}
