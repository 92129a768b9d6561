/*
 * Pairs a flat curve paintable factory with an extruded curve factory for the shared
 * extruded-shape supplier base. Each override creates a new factory per call, and nothing is
 * cached here.
 */
package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.internal.lucy.addons.drawing.opengl.ExtrudedShapePaintableSupplier;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLCurvePaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedCurvePaintableFactory;

/**
 * Supplies painters for painting a curve shape in OpenGL.
 *
 */
class CurveSupplier extends ExtrudedShapePaintableSupplier {

  /**
   * Gives the factory for a curve drawn without extrusion. A new instance is returned each call.
   */
  @Override
  public ILcdGLPaintableFactory createRegularPaintableFactory() {
    return new TLcdGLCurvePaintableFactory();
  }

  /**
   * Gives the extruded curve factory. It is created fresh on every call.
   */
  @Override
  public ILcdGLPaintableFactory createExtrudedPaintableFactory() {
    return new TLcdGLExtrudedCurvePaintableFactory();
  }
}
