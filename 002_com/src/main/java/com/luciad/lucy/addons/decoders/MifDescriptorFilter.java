package com.luciad.lucy.addons.decoders;

import com.luciad.format.mif.MIFModelDescriptor;
import com.luciad.model.Model;
import com.luciad.util.ObjectFilter;

class MifDescriptorFilter implements ObjectFilter {
  /**
   * Accepts models with a MIF descriptor, without the extra lookup MifModelAcceptor does.
   */
  public boolean accept( Object obj ) {
    if ( !( obj instanceof Model ) ) {
      return false;
    }
    return ( (Model) obj ).getModelDescriptor() instanceof MIFModelDescriptor;
  }
}
