package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;

/**
 * An instance of this class creates ILcdGLPaintableFactory instances to handle painting for a specific kind of shape.
 */
public abstract class ALcyGLShapeSupplier {

  /**
   * Create a new ILcdGLPaintableFactory instance that creates paintables for the shape.
   *
   * @return a new ILcdGLPaintableFactory instance.
   */
  public abstract ILcdGLPaintableFactory createShapePaintableFactory();

  /**
   * Create a new ILcdGLPaintableFactory instance that creates paintables for the selected shape.
   * Defaults to {@link #createShapePaintableFactory()}.
   *
   * @return a new ILcdGLPaintableFactory instance for the selected shape.
   */
  public ILcdGLPaintableFactory createSelectedShapePaintableFactory() {
    // Subclasses that don't override this paint selected shapes exactly like unselected ones, each
    // time with a fresh factory.
    return createShapePaintableFactory();
  }
}
