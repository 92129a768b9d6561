/*
 * Serves as the synchronization filter when the S-57 add-on's asynchronous preference is
 * "catalogs". The && chain short-circuits, so objects that are not layers, and layers without a
 * model, are rejected before any descriptor is read.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s57.S57ModelDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

// Accepts layers whose model carries an S-57 model descriptor.
class EncModelFilter implements ILcdFilter {
  final TLcyS57DecoderAddOn addOn;

  EncModelFilter(TLcyS57DecoderAddOn addOn) {
    this.addOn = addOn;
  }

  @Override
  public boolean accept(Object object) {
    return object instanceof ILcdLayer && ((ILcdLayer)object).getModel() != null && ((ILcdLayer)object).getModel().getModelDescriptor() instanceof S57ModelDescriptor;
  }
}
