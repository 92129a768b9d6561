package com.luciad.internal.lucy.style.codec.opengl;

import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPainter;

/**
 * Allows to supply the {@link GLLayerStyleCodecRegistry} with styleable painters and label painters.
 */
public interface LayerPainterRetriever {

  /**
   * Returns the {@link ILcdGLLabelPainter}s that are available for styling.
   * @param aGLLayer the {@link ILcdGLLayer} for which was looked for styleable painters.
   * @return an array of styleable label painters.
   */
  ILcdGLLabelPainter[] getLabelPainters(ILcdGLLayer aGLLayer);

  /**
   * Returns the {@link ILcdGLPainter}s that are available for styling.
   * @param aGLLayer the {@link ILcdGLLayer} for which was looked for styleable painters.
   * @return an array of styleable painters.
   */
  ILcdGLPainter[] getPainters(ILcdGLLayer aGLLayer);
}
