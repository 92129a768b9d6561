package com.luciad.lucy.addons.decoders;

import com.luciad.format.grib.E;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

/**
 * <p>
 * {@link G} implementation which accepts the views whose model does not have
 * a GRIB model descriptor.
 * </p>
 * <p>
 * This {@link G} is the counterpart of {@link GribDescriptorFilter}.
 * </p>
 */
class NonGribDescriptorFilter implements ILcdFilter {
  /**
   * Kept for the caller; accept never reads it, so this filter gives the same answers as
   * NonGribViewFilter.
   */
  final TLcyGRIBFormat gribFormat;

  NonGribDescriptorFilter(TLcyGRIBFormat gribFormat) {
    this.gribFormat = gribFormat;
  }

  /**
   * Non-s objects are rejected as well, so an object may fail both this filter and
   * GribDescriptorFilter.
   */
  @Override
  public boolean accept(Object aObject) {
    // Accept if the s model descriptor is not a GRIB model descriptor
    return aObject instanceof ILcdLayer && !(((ILcdLayer) aObject).getModel().getModelDescriptor() instanceof E);
  }
}
