/*
 * Pairs a flat ring paintable factory with an extruded ring factory for the shared extruded-shape
 * supplier base. Both overrides build a new factory per call, and nothing is cached here.
 */
package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.internal.lucy.addons.drawing.opengl.ExtrudedShapePaintableSupplier;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedRingPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLRingPaintableFactory;

/**
 * Supplies painters for painting a ring shape in OpenGL.
 *
 */
class RingSupplier extends ExtrudedShapePaintableSupplier {

  /**
   * Gives the factory for a ring drawn without extrusion. A new instance is returned per call.
   */
  @Override
  public ILcdGLPaintableFactory createRegularPaintableFactory() {
    return new TLcdGLRingPaintableFactory();
  }

  /**
   * Gives the extruded ring factory. It is created fresh each time.
   */
  @Override
  public ILcdGLPaintableFactory createExtrudedPaintableFactory() {
    return new TLcdGLExtrudedRingPaintableFactory();
  }
}
