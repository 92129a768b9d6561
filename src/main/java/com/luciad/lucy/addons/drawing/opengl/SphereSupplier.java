package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLSpherePaintableFactory;

/**
 * Supplies painters for painting a sphere shape in OpenGL.
 *
 */
class SphereSupplier extends ALcyGLShapeSupplier {

  /**
   * Spheres have no extruded variant, so only the plain shape factory is supplied.
   */
  @Override
  public ILcdGLPaintableFactory createShapePaintableFactory() {
    return new TLcdGLSpherePaintableFactory();
  }
}
