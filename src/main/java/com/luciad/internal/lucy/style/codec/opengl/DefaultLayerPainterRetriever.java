/*
 * Supplies the painters a GL layer holds itself. Each method returns a one-element array with the
 * layer's painter or label painter, or an empty array when that is null, so callers never get null
 * and can concatenate the results directly.
 */
package com.luciad.internal.lucy.style.codec.opengl;

import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPainter;

/**
 * Default {@link LayerPainterRetriever} implementation that returns the layer's own painter and label painter, if any.
 */
public class DefaultLayerPainterRetriever implements LayerPainterRetriever {
  @Override
  public ILcdGLLabelPainter[] getLabelPainters(ILcdGLLayer aGLLayer) {
    if (aGLLayer.getLabelPainter() != null) {
      return new ILcdGLLabelPainter[]{aGLLayer.getLabelPainter()};
    }
    return new ILcdGLLabelPainter[0];
  }

  @Override
  public ILcdGLPainter[] getPainters(ILcdGLLayer aGLLayer) {
    if (aGLLayer.getPainter() != null) {
      return new ILcdGLPainter[]{aGLLayer.getPainter()};
    }
    return new ILcdGLPainter[0];
  }
}
