package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.style.codec.opengl.DefaultLayerPainterRetriever;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLShapeListPainter;

/**
 * Returns the child painter instead of a single TLcdGLShapeListPainter,
 * so that the wrapped painter is the one that is styled.
 */
class ShapeListPainterCodec extends DefaultLayerPainterRetriever {

  @Override
    public ILcdGLPainter[] getPainters(ILcdGLLayer aLayer) {
    ILcdGLPainter[] painters = super.getPainters(aLayer);
    // Only a single shape list painter is unwrapped; an array with any other length or content is
    // returned as it is.
    if (painters.length == 1 && painters[0] instanceof TLcdGLShapeListPainter) {
      return new ILcdGLPainter[]{((TLcdGLShapeListPainter)painters[0]).getPainter()};
    }
    return painters;
  }

}
