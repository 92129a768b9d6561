package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.util.ChangeEvent;
import com.luciad.util.ChangeListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GxyView;

/**
 * Repaints the layer whenever the filter changes, so objects that are newly accepted or rejected
 * show up or disappear at once.
 */
class FilterChangeListener implements ChangeListener {

  private final GxyView overlay;
  private final ILcdGXYLayer layer;

  public FilterChangeListener(GxyView overlay, ILcdGXYLayer layer) {
    this.overlay = overlay;
    this.layer = layer;
  }

  @Override
  public void stateChanged(ChangeEvent aE) {
    overlay.invalidateLayer(layer, true, this, "Filter changed");
  }
}
