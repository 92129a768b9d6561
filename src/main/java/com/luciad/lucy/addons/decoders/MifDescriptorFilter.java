/*
 * Accepts only models whose descriptor is a TLcdMIFModelDescriptor; null and other objects are
 * rejected before the descriptor is read.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.mif.TLcdMIFModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class MifDescriptorFilter implements ILcdFilter {
  public boolean accept( Object obj ) {
    if ( !( obj instanceof ILcdModel ) ) {
      return false;
    }
    return ( (ILcdModel) obj ).getModelDescriptor() instanceof TLcdMIFModelDescriptor;
  }
}
