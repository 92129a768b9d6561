package com.luciad.util.measure;

import com.luciad.model.ILcdModel;

/**
 * Implementations are looked up as services; a null result means the model isn't handled.
 */
public interface ILcdModelMeasureProviderFactory {
  /**
   * Returns a MeasureProvider for the given Model.
   * @param aModel A Model.
   * @return A MeasureProvider for the given Model, or {@code null}.
   */
  MeasureProvider createMeasureProvider(ILcdModel aModel);
}
