package com.luciad.internal.lucy.style.codec;

import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * <p>
 * Small util that allows to look up all the painters in a given layer.
 * </p>
 */
public interface LayerPainterSource {
  /**
   * Each lookup returns an array, which is empty when the layer offers nothing of that kind;
   * callers loop over the result without a null check.
   */
  ILcdGXYLabelPainter[] labelPainters(ILcdGXYLayer aLayer);

  ILcdGXYLabelPainterProvider[] labelPainterProviders(ILcdGXYLayer aLayer);

  ILcdGXYPainter[] painters(ILcdGXYLayer aLayer);

  ILcdGXYPainterProvider[] painterProviders(ILcdGXYLayer aLayer);

}
