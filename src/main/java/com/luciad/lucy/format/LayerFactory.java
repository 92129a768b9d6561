package com.luciad.lucy.format;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

/**
 * Represents a layer factory.
 *
 */
public interface LayerFactory {
  /**
   * Indicates if this layer factory is able to handle the given layer.
   *
   * @param aBaseLayer layer
   * @return <code>true</code> if this factory can handle the given layer
   */
  boolean accepts(ILcdGXYLayer aBaseLayer);

  /**
   * Creates a Lightspeed layer for the given base layer.
   *
   * @param aBaseLayer layer
   * @return the created Lightspeed layer
   */
  ILspInteractivePaintableLayer createLayer(ILcdGXYLayer aBaseLayer);
}
