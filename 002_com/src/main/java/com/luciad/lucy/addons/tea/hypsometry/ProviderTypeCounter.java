/*
 * Layer task that increments counts[0] for each TLcdGXYLayer whose value provider has exactly the
 * same runtime class as the given provider, so a subclass instance does not count. The caller owns
 * the one-element array and reads it after the tasks have run.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometricSupport;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.tasks.LayerTask;

/**
 * Counts the layers that contain a value provider of the same class as a specified value provider.
 */
class ProviderTypeCounter implements LayerTask {
  final ILcdHypsometricValueProvider provider;
  final int[] counts;

  ProviderTypeCounter(ILcdHypsometricValueProvider aProvider, int[] aCounts) {
    provider = aProvider;
    counts = aCounts;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    // Other layer types are skipped, and so are layers that have no value provider.
    if (aLayer instanceof TLcdGXYLayer) {
      final ILcdHypsometricValueProvider layerProvider = HypsometricSupport.getValueProvider((TLcdGXYLayer) aLayer);
      if (layerProvider != null && layerProvider.getClass() == provider.getClass()) {
        counts[0]++;
      }
    }
  }
}
