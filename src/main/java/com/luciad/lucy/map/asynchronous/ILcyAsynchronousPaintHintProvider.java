package com.luciad.lucy.map.asynchronous;

import com.luciad.view.ILcdLayer;

/**
 * This interface provides a paint hint for painting a layer asynchronously.
 */
public interface ILcyAsynchronousPaintHintProvider {

  /**
   * Returns a paint hint that applies to the given layer. When null is returned,
   * that means this paint hint provider does not provide a paint hint for the
   * given layer
   *
   * @param aLayer the layer for which a paint hint is asked.
   * @return a paint hint for the given layer, or null if the given layer is not handled.
   */
  TLcyAsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer aLayer);
}
