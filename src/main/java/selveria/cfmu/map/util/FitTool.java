/*
 * Turns three kinds of input into XY world bounds and passes them to the view fit. Model bounds
 * are transformed from the layer's model reference to the view's world reference. A layer's model
 * supplies its own bounds. A view rectangle is mapped back through the view's current
 * transformation. One shared instance is handed out, and it holds no state.
 */
package selveria.cfmu.map.util;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYFitGXYViewFromXYWorldBounds;
import com.luciad.view.gxy.TLcdGXYViewXYWorldTransformation;

import java.awt.Rectangle;

/**
 * Fits a GXY view on model bounds, on the bounds of a layer's model or on a rectangle of the view.
 */
public class FitTool {

    private static final FitTool INSTANCE = new FitTool();

    private FitTool() {
    }

    public static FitTool getInstance() {
        return INSTANCE;
    }

    /**
     * Fits the view on bounds given in the model reference of the given layer (lon/lat when the
     * layer or its model reference is missing).
     */
    public void fitToModelBounds(ILcdGXYView aGXYView, ILcdBounds aModelBounds, ILcdGXYLayer aLayer)
            throws TLcdNoBoundsException {
        // Missing bounds are reported as TLcdNoBoundsException, the same exception fitToLayer
        // throws for an unbounded model.
        if (aModelBounds == null) {
            throw new TLcdNoBoundsException("No bounds to fit on");
        }
        ILcdModelReference modelReference = aLayer != null && aLayer.getModel() != null
                                            ? aLayer.getModel().getModelReference() : null;
        ILcdBounds worldBounds = aModelBounds;
        // The bounds are converted only when both references are known; otherwise the model bounds
        // are passed on unchanged as world bounds.
        if (modelReference != null && aGXYView.getXYWorldReference() != null) {
            TLcdXYBounds bounds = new TLcdXYBounds();
            TLcdDefaultModelXYWorldTransformation transformation = new TLcdDefaultModelXYWorldTransformation();
            transformation.setModelReference(modelReference);
            transformation.setXYWorldReference(aGXYView.getXYWorldReference());
            transformation.modelBounds2worldSFCT(aModelBounds, bounds);
            worldBounds = bounds;
        }
        TLcdGXYFitGXYViewFromXYWorldBounds.fitGXYViewFromXYWorldBounds(aGXYView, worldBounds);
    }

    /**
     * Fits the view on the bounds of the model of the given layer.
     */
    public void fitToLayer(ILcdGXYView aGXYView, ILcdGXYLayer aLayer) throws TLcdNoBoundsException {
        // A null model also fails this test. The layer itself must not be null, since getModel is
        // called on it.
        if (!(aLayer.getModel() instanceof ILcdBounded)) {
            throw new TLcdNoBoundsException("The model of layer " + aLayer.getLabel() + " has no bounds");
        }
        fitToModelBounds(aGXYView, ((ILcdBounded) aLayer.getModel()).getBounds(), aLayer);
    }

    /**
     * Fits the view on the given rectangle of the view (AWT coordinates).
     */
    public void fitToViewBounds(ILcdGXYView aGXYView, Rectangle aViewRectangle) {
        TLcdXYBounds worldBounds = new TLcdXYBounds();
        TLcdGXYViewXYWorldTransformation transformation = new TLcdGXYViewXYWorldTransformation();
        // The transformation takes the view's current state, so the rectangle is read in the view
        // as it is before the fit.
        transformation.setupFor(aGXYView);
        transformation.viewAWTBounds2worldSFCT(aViewRectangle, worldBounds);
        TLcdGXYFitGXYViewFromXYWorldBounds.fitGXYViewFromXYWorldBounds(aGXYView, worldBounds);
    }
}
