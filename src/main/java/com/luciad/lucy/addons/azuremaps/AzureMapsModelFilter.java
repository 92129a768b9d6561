/*
 * Filter that accepts a layer exactly when the add-on's format recognizes the layer's model as one
 * of its own.
 */
package com.luciad.lucy.addons.azuremaps;

import com.luciad.internal.lucy.map.ALinAvoidExportFilter;
import com.luciad.view.ILcdLayer;

class AzureMapsModelFilter extends ALinAvoidExportFilter {

  final TLcyAzureMapsAddOn addOn;

  AzureMapsModelFilter(TLcyAzureMapsAddOn aAddOn) {
    this.addOn = aAddOn;
  }

  @Override
  public boolean accept(ILcdLayer aLayer) {
    return addOn.getFormat().isModelOfFormat(aLayer.getModel());
  }
}
