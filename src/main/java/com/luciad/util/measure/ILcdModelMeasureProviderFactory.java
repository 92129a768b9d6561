package com.luciad.util.measure;

import com.luciad.model.ILcdModel;

/**
 * Model-specific factory class for an {@link ALcdMeasureProvider}.
 *
 * @see ALcdMeasureProvider
 */
public interface ILcdModelMeasureProviderFactory {

  /**
   * Creates a measure provider associated with the given model.
   *
   * @param aModel the model to create the measure provider for
   * @return the measure provider for the given model
   */
  ALcdMeasureProvider createMeasureProvider( ILcdModel aModel );
}
