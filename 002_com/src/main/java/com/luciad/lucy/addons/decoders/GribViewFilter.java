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
 * This {@link G} is the counterpart of {@link NonGribViewFilter}.
 * </p>
 */
class GribViewFilter implements ILcdFilter {
  /**
   * Kept for the caller; accept never reads it, so the filter's answer depends only on the object
   * passed in.
   */
  final TLcyGRIBFormat gribFormat;

  GribViewFilter(TLcyGRIBFormat gribFormat) {
    this.gribFormat = gribFormat;
  }

  /**
   * Objects that are not an s are rejected, as is any s whose model descriptor is not an E.
   */
  @Override
  public boolean accept(Object aObject) {
    // Accept if the s model descriptor is a GRIB model descriptor
    return aObject instanceof ILcdLayer && (((ILcdLayer) aObject).getModel().getModelDescriptor() instanceof E);
  }
}
