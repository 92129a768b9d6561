package com.luciad.util.measure;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Layer-specific factory class for an {@link ALcdMeasureProvider}.
 *
 * @see ALcdMeasureProvider
 */
public interface ILcdLayerMeasureProviderFactory {

  /**
   * Creates a measure provider associated with the given layer and view.
   *
   * @param aLayer the layer for which to create a measure provider
   * @param aView the view for which to create a measure provider
   * @return the measure provider for the given layer and view
   */
  ALcdMeasureProvider createMeasureProvider( ILcdLayer aLayer, ILcdView aView );
}
