package com.luciad.lucy.addons.decoders;

import com.luciad.format.grib.GRIBModelDescriptor;
import com.luciad.model.Model;
import com.luciad.util.ObjectFilter;

class GribModelAcceptor implements ObjectFilter {

  final TLcyGRIBFormat format;

  GribModelAcceptor( TLcyGRIBFormat format ) {
    this.format = format;
  }

  /**
   * Accepts only models whose descriptor is a GRIBModelDescriptor; non-models are rejected.
   */
  public boolean accept( Object obj ) {
    if ( obj instanceof Model ) {
      return ( (Model) obj ).getModelDescriptor() instanceof GRIBModelDescriptor;
    } else {
      return false;
    }
  }
}
