package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.model.ILcdModel;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Graphics;

/**
 * Must be the base layer for all our layers. It ensures some points:
 * <ul>
 * <li>Take a read lock on the model while painting
 * <li>Invalidate the layer when painting fails
 * </ul>
 */
public class MapLayer extends TLcdGXYLayer {

    /**
     * serialization
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new instance of MapLayer with the default properties.
     */
    public MapLayer() {
        initialize();
    }

    /**
     * @param aModel the model
     */
    public MapLayer(ILcdModel aModel) {
        super(aModel, aModel.getModelDescriptor().getDisplayName());
        initialize();
    }

    /**
     * Checks every precondition before locking, so a failed check never leaves a lock held.
     */
    @Override
    public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
        // overriding paint allows proper painting of objects only when model is not written
        // by others,
        // taking the lock manually prevents modification of computed properties, etc.
        ILcdModel model = getModel();
        if (model == null) {
            throw new NullPointerException("Layer [" + getLabel() + "] does not have a model");
        }
        if (aGraphics == null) {
            throw new NullPointerException("Attempt to paint layer [" + getLabel() + "] without Graphics");
        }
        if (aGXYView == null) {
            throw new NullPointerException("Attempt to paint layer [" + getLabel() + "] without ILcdGXYView");
        }
        if (getModelXYWorldTransfoClass() == null) {
            throw new NullPointerException("Attempt to paint layer [" + getLabel()
                    + "] without having set ModelXYWorldTransfoClass");
        }

        // Holding the model read lock keeps writers out while objects and their computed
        // properties are painted.
        TLcdLockUtil.readLock(model);
        try {
            super.paint(aGraphics, aMode, aGXYView);
        } catch (Throwable e) {
            // Invalidate the layer before re-throwing the exception.
            invalidate();
            throw e;
        } finally {
            // Released in finally so an exception cannot leave the model locked against writers.
            TLcdLockUtil.readUnlock(model);
        }
    }

    /**
     * Method that checks if the given view scale satisfies the layers
     * declared scale range.
     *
     * @param aViewScale the view scale to check
     * @return <code>true</code> if the given scale range satisfies the layer
     *         scale range otherwise <code>false</code>
     */
    public boolean scaleIsInRange(double aViewScale) {
        // Min is inclusive and max exclusive: with range 1..10, scale 1 passes and scale 10 fails.
        // No range means any scale passes.
        return (getScaleRange() == null || (aViewScale >= getScaleRange().getMin() && aViewScale < getScaleRange()
                .getMax()));
    }

    private void initialize() {
        // Zero lets even very small objects be painted.
        setMinimumObjectSizeForPainting(0.0);
    }

}
