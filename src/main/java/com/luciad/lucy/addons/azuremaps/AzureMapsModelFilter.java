package com.luciad.lucy.addons.azuremaps;

import com.luciad.internal.lucy.map.LayerFilter;
import com.luciad.view.ILcdLayer;

class AzureMapsModelFilter extends LayerFilter {

  final TLcyAzureMapsAddOn addOn;

  AzureMapsModelFilter(TLcyAzureMapsAddOn aAddOn) {
    this.addOn = aAddOn;
  }

  @Override
  public boolean accept(ILcdLayer aView) {
    // Accepts a layer only when its model belongs to the Azure Maps format.
    return addOn.getFormat().isModelOfFormat(aView.getModel());
  }
}
