/*
 * Pairs a flat ellipse paintable factory with an extruded ellipse factory for the shared
 * extruded-shape supplier base. Both overrides return a new factory on every call, and this class
 * keeps no state.
 */
package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.internal.lucy.addons.drawing.opengl.ExtrudedShapePaintableSupplier;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLEllipsePaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedEllipsePaintableFactory;

/**
 * Supplies painters for painting an ellipse shape in OpenGL.
 *
 */
class EllipseSupplier extends ExtrudedShapePaintableSupplier {

  /**
   * Gives the factory for an ellipse drawn without extrusion. A fresh instance is made per call.
   */
  @Override
  public ILcdGLPaintableFactory createRegularPaintableFactory() {
    return new TLcdGLEllipsePaintableFactory();
  }

  /**
   * Gives the extruded ellipse factory. It is also created anew on every call.
   */
  @Override
  public ILcdGLPaintableFactory createExtrudedPaintableFactory() {
    return new TLcdGLExtrudedEllipsePaintableFactory();
  }
}
