package com.luciad.lucy.addons.dimensionalfilter;

import com.luciad.util.ILcdFilter;
import com.luciad.view.aB;
import com.luciad.view.ILcdLayer;

/**
 * Layer filter used by the dimensional filter manager: rejects the layers for which {@code aB.cc} holds.
 */
class ViewSelectionFilter implements ILcdFilter<ILcdLayer> {
  @Override
  public boolean accept(ILcdLayer aLayer) {
    // Layers for which aB.cc holds never reach the manager's add and remove callbacks.
    return !aB.cc(aLayer);
  }
}
