/*
 * Pairs a flat circle paintable factory with an extruded circle factory for the shared
 * extruded-shape supplier base. Each override builds a new factory on every call, and this class
 * keeps no state of its own.
 */
package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.internal.lucy.addons.drawing.opengl.ExtrudedShapePaintableSupplier;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLCirclePaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedCirclePaintableFactory;

/**
 * Supplies painters for painting a circle shape in OpenGL.
 *
 */
class CircleSupplier extends ExtrudedShapePaintableSupplier {

  /**
   * Gives the factory for a circle drawn without extrusion. A new instance is returned on each
   * call.
   */
  @Override
  public ILcdGLPaintableFactory createRegularPaintableFactory() {
    return new TLcdGLCirclePaintableFactory();
  }

  /**
   * Gives the extruded counterpart. It is likewise created fresh on every call.
   */
  @Override
  public ILcdGLPaintableFactory createExtrudedPaintableFactory() {
    return new TLcdGLExtrudedCirclePaintableFactory();
  }
}
