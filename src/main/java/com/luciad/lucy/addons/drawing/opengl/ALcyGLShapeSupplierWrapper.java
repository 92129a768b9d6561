package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;

/**
 * Convenience <code>ALcyGLShapeSupplier</code> implementation which delegates all methods to another ALcyGLShapeSupplier.
 *
 * Subclasses can override this class to implement additional decorations.
 *
 * @see com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory
 */
public abstract class ALcyGLShapeSupplierWrapper extends ALcyGLShapeSupplier{
    private final ALcyGLShapeSupplier delegate;

    public ALcyGLShapeSupplierWrapper(ALcyGLShapeSupplier aDelegate) {
        delegate = aDelegate;
    }

    @Override
    public ILcdGLPaintableFactory createShapePaintableFactory() {
        return delegate.createShapePaintableFactory();
    }

    @Override
    public ILcdGLPaintableFactory createSelectedShapePaintableFactory() {
        // This forwards to the delegate's own selected variant, not to this wrapper's
        // createShapePaintableFactory. Overriding only that method therefore leaves selected
        // painting unchanged.
        return delegate.createSelectedShapePaintableFactory();
    }
}
