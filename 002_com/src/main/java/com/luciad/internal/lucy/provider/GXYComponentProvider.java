package com.luciad.internal.lucy.provider;

import com.luciad.view.graphics.GXYEditor;
import com.luciad.view.gxy.GXYLabeler;
import com.luciad.view.graphics.GXYLayer;
import com.luciad.view.graphics.GXYPainter;
import com.luciad.view.graphics.GXYPainterProvider;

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
  GXYPainter[] getLabelPainterProviders(GXYLayer layer);

  /**
   * Returns array of labelers which can be used to label instances of this layer.
   *
   * @param layer the layer for which to provide the labelers
   * 
   * @return array of labelers. The array is empty if there are no labelers.
   */
  GXYLabeler[] getLabelProviders(GXYLayer layer);

  /**
   * Returns array of painters which can be used to paint instances of this layer.
   *
   * @param layer the layer for which to provide the painters
   *
   * @return array of painters. The array is empty if there are no painters.
   */
  GXYEditor[] getPainters(GXYLayer layer);

  /**
   * Returns array of painter providers which can be used to paint instances of this layer.
   *
   * @param layer the layer for which to provide the painters
   *
   * @return array of painters providers. The array is empty if there are no painters.
   */
  GXYPainterProvider[] getPainterProviders(GXYLayer layer);

}
