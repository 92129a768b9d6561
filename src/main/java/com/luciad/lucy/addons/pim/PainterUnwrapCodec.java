/*
 * Returns a layer's painters for style coding, replacing a single wrapping painter with the
 * painter it wraps.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.style.codec.opengl.DefaultLayerPainterRetriever;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLShapeListPainter;

/**
 * Codec which "unwraps" a single wrapping painter of a layer.
 */
class PainterUnwrapCodec extends DefaultLayerPainterRetriever {

  /**
   * Unwraps only when the layer has exactly one painter and that painter is a shape-list painter
   * or a trajectory painter; in every other case the superclass result is returned unchanged.
   */
  public ILcdGLPainter[] getPainters(ILcdGLLayer aLayer) {
    ILcdGLPainter[] result = super.getPainters(aLayer);
    if (result.length == 1 && result[0] instanceof TLcdGLShapeListPainter) {
      return new ILcdGLPainter[]{((TLcdGLShapeListPainter) result[0]).getPainter()};
    } else if (result.length == 1 && result[0] instanceof TLcyGLPIMFormat.MyTrajectoryPainter) {
      return new ILcdGLPainter[]{((TLcyGLPIMFormat.MyTrajectoryPainter) result[0]).getPainterToDelegateTo()};
    }
    return result;
  }
}
