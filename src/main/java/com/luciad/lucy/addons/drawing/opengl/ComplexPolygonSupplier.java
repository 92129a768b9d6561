/*
 * Pairs a flat complex-polygon paintable factory with an extruded one for the shared
 * extruded-shape supplier base. Both overrides return a new factory on every call, and this class
 * holds no state.
 */
package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.internal.lucy.addons.drawing.opengl.ExtrudedShapePaintableSupplier;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLComplexPolygonPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedComplexPolygonPaintableFactory;

/**
 * Supplies painters for painting a complex polygon shape in OpenGL.
 *
 */
class ComplexPolygonSupplier extends ExtrudedShapePaintableSupplier {

  /**
   * Gives the factory for a complex polygon drawn without extrusion. A fresh instance is made each
   * time.
   */
  @Override
  public ILcdGLPaintableFactory createRegularPaintableFactory() {
    return new TLcdGLComplexPolygonPaintableFactory();
  }

  /**
   * Gives the extruded complex-polygon factory. It is also a new instance per call.
   */
  @Override
  public ILcdGLPaintableFactory createExtrudedPaintableFactory() {
    return new TLcdGLExtrudedComplexPolygonPaintableFactory();
  }
}
