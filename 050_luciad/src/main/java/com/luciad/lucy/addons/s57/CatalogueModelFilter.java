/*
 * Filter that accepts only layers whose model is non-null and has a
 * TLcdS57CatalogueModelDescriptor; the add-on uses it when the asynchronous preference is
 * "catalogs".
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s57.TLcdS57CatalogueModelDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

class CatalogueModelFilter implements ILcdFilter {
  final TLcyS57DecoderAddOn addOn;

  CatalogueModelFilter(TLcyS57DecoderAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public boolean accept(Object obj) {
    // The model is null-checked before its descriptor is read, so a layer without a model is
    // rejected instead of failing.
    return obj instanceof ILcdLayer && ((ILcdLayer) obj).getModel() != null
           && ((ILcdLayer) obj).getModel().getModelDescriptor() instanceof TLcdS57CatalogueModelDescriptor;
  }
}
