/*
 * Pairs a flat polyline paintable factory with an extruded polyline factory for the shared
 * extruded-shape supplier base. Each override returns a new factory per call, and this class holds
 * no state or cache.
 */
package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.internal.lucy.addons.drawing.opengl.ExtrudedShapePaintableSupplier;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedPolylinePaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolylinePaintableFactory;

/**
 * Supplies painters for painting a polyline shape in OpenGL.
 *
 */
class PolylineSupplierCopy extends ExtrudedShapePaintableSupplier {

  /**
   * Gives the factory for a polyline drawn without extrusion. A fresh instance is made on each
   * call.
   */
  @Override
  public ILcdGLPaintableFactory createRegularPaintableFactory() {
    return new TLcdGLPolylinePaintableFactory();
  }

  /**
   * Gives the extruded polyline factory. It is also new every time it is requested.
   */
  @Override
  public ILcdGLPaintableFactory createExtrudedPaintableFactory() {
    return new TLcdGLExtrudedPolylinePaintableFactory();
  }
}
