/*
 * Declares a factory that builds a MeasureProvider from a layer and its view.
 */
package com.luciad.util.measure;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

public interface ILcdLayerMeasureProviderFactory {
  MeasureProvider createMeasureProvider(ILcdLayer aLayer, ILcdView aView);
}
