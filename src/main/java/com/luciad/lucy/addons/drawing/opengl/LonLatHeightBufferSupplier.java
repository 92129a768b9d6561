package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLLonLatHeightBufferPaintableFactory;

/**
 * Supplies painters for painting a lon-lat-height buffer shape in OpenGL.
 *
 */
class LonLatHeightBufferSupplier extends ALcyGLShapeSupplier {

  /**
   * This buffer shape has no extruded variant, so only the plain factory is supplied.
   */
  @Override
  public ILcdGLPaintableFactory createShapePaintableFactory() {
    return new TLcdGLLonLatHeightBufferPaintableFactory();
  }
}
