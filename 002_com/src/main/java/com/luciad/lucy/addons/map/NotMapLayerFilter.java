package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.DynamicLonLatGrid;
import com.luciad.util.ILcdFilter;

/**
 * Filter which returns false for dynamic lon-lat grid layers.
 */
class NotMapLayerFilter implements ILcdFilter{
  final TLcyGridAddOn gridAddOn;

  NotMapLayerFilter(TLcyGridAddOn addOn) {
    gridAddOn = addOn;
  }

  @Override
  public boolean accept(Object o) {
    // Rejects DynamicLonLatGrid and its subclasses; null passes, since instanceof is false for
    // null.
    return !(o instanceof DynamicLonLatGrid);
  }

}
