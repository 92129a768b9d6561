/*
 * Accepts an object only when it is a model whose descriptor is a GRIBModelDescriptor; null and
 * non-model objects are rejected by the instanceof test.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.grib.GRIBModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class GribModelAcceptor implements ILcdFilter {

  final TLcyGRIBFormat format;

  GribModelAcceptor( TLcyGRIBFormat format ) {
    this.format = format;
  }

  public boolean accept( Object obj ) {
    if ( obj instanceof ILcdModel ) {
      return ( (ILcdModel) obj ).getModelDescriptor() instanceof GRIBModelDescriptor;
    } else {
      return false;
    }
  }
}
