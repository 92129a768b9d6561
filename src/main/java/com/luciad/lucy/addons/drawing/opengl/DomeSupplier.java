package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLDomePaintableFactory;

/**
 * Supplies painters for painting a dome shape in OpenGL.
 *
 */
class DomeSupplier extends ALcyGLShapeSupplier {

  /**
   * Domes have no extruded variant, so only the plain shape factory is supplied.
   */
  @Override
  public ILcdGLPaintableFactory createShapePaintableFactory() {
    return new TLcdGLDomePaintableFactory();
  }
}
