package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Repaints the layer whenever the filter changes, so objects that are newly accepted or rejected
 * show up or disappear at once.
 */
class FilterChangeListener implements ILcdChangeListener {

  private final ILcdGXYView overlay;
  private final ILcdGXYLayer layer;

  public FilterChangeListener(ILcdGXYView overlay, ILcdGXYLayer layer) {
    this.overlay = overlay;
    this.layer = layer;
  }

  @Override
  public void stateChanged(TLcdChangeEvent aE) {
    overlay.invalidateGXYLayer(layer, true, this, "Filter changed");
  }
}
