package com.luciad.internal.lucy.provider;

import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.GXYLabeler;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * Provides the components of a GXY layer.
 */
public interface GXYComponentProvider {

  /**
   * Returns array of painters which can be used to paint labels for this layer.
   *
   * @param layer the layer for which to provide the painters
   * 
   * @return array of painters. The array is empty if there are no painters.
   */
  ILcdGXYPainter[] getLabelPainterProviders(ILcdGXYLayer layer);

  /**
   * Returns array of labelers which can be used to label instances of this layer.
   *
   * @param layer the layer for which to provide the labelers
   * 
   * @return array of labelers. The array is empty if there are no labelers.
   */
  GXYLabeler[] getLabelProviders(ILcdGXYLayer layer);

  /**
   * Returns array of painters which can be used to paint instances of this layer.
   *
   * @param layer the layer for which to provide the painters
   *
   * @return array of painters. The array is empty if there are no painters.
   */
  ILcdGXYEditor[] getPainters(ILcdGXYLayer layer);

  /**
   * Returns array of painter providers which can be used to paint instances of this layer.
   *
   * @param layer the layer for which to provide the painters
   *
   * @return array of painters providers. The array is empty if there are no painters.
   */
  ILcdGXYPainterProvider[] getPainterProviders(ILcdGXYLayer layer);

}
