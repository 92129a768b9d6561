package com.luciad.lucy.addons.decoders;

import com.luciad.format.grib.E;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

/**
 * <p>
 * {@link G} implementation which accepts the views whose model has a GRIB
 * model descriptor.
 * </p>
 * <p>
 * This {@link G} is the counterpart of {@link NonGribDescriptorFilter}.
 * </p>
 */
class GribDescriptorFilter implements ILcdFilter {
  /**
   * Kept for the caller; accept never reads it, so this filter gives the same answers as
   * GribViewFilter.
   */
  final TLcyGRIBFormat gribFormat;

  GribDescriptorFilter(TLcyGRIBFormat gribFormat) {
    this.gribFormat = gribFormat;
  }

  /**
   * Objects that are not an s are rejected; an s passes only when its model descriptor is an E.
   */
  @Override
  public boolean accept(Object aObject) {
    // Accept if the s model descriptor is a GRIB model descriptor
    return aObject instanceof ILcdLayer && (((ILcdLayer) aObject).getModel().getModelDescriptor() instanceof E);
  }
}
