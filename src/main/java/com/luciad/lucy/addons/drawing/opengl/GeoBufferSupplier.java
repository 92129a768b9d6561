/*
 * Pairs a flat geo buffer paintable factory with an extruded geo buffer factory for the shared
 * extruded-shape supplier base. Each override returns a new factory on every call, and no state is
 * kept here.
 */
package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.internal.lucy.addons.drawing.opengl.ExtrudedShapePaintableSupplier;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedGeoBufferPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLGeoBufferPaintableFactory;

/**
 * Supplies painters for painting a geo buffer shape in OpenGL.
 *
 */
class GeoBufferSupplier extends ExtrudedShapePaintableSupplier {

  /**
   * Gives the factory for a geo buffer drawn without extrusion. A new instance is returned per
   * call.
   */
  @Override
  public ILcdGLPaintableFactory createRegularPaintableFactory() {
    return new TLcdGLGeoBufferPaintableFactory();
  }

  /**
   * Gives the extruded geo buffer factory. It is created fresh each time.
   */
  @Override
  public ILcdGLPaintableFactory createExtrudedPaintableFactory() {
    return new TLcdGLExtrudedGeoBufferPaintableFactory();
  }

}
