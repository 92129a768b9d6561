/*
 * Pairs a flat polygon paintable factory with an extruded polygon factory for the shared
 * extruded-shape supplier base. Both overrides build a new factory per call, and this class holds
 * no state.
 */
package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.internal.lucy.addons.drawing.opengl.ExtrudedShapePaintableSupplier;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedPolygonPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolygonPaintableFactory;

/**
 * Supplies painters for painting a polygon shape in OpenGL.
 *
 */
class PolygonSupplier extends ExtrudedShapePaintableSupplier {

  /**
   * Gives the factory for a polygon drawn without extrusion. A fresh instance is made each call.
   */
  @Override
  public ILcdGLPaintableFactory createRegularPaintableFactory() {
    return new TLcdGLPolygonPaintableFactory();
  }

  /**
   * Gives the extruded polygon factory. It is also new on every call.
   */
  @Override
  public ILcdGLPaintableFactory createExtrudedPaintableFactory() {
    return new TLcdGLExtrudedPolygonPaintableFactory();
  }
}
