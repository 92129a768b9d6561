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
 * This {@link G} is the counterpart of {@link GribViewFilter}.
 * </p>
 */
class NonGribViewFilter implements ILcdFilter {
  /**
   * Kept for the caller; accept never reads it, so the filter's answer depends only on the object
   * passed in.
   */
  final TLcyGRIBFormat gribFormat;

  NonGribViewFilter(TLcyGRIBFormat gribFormat) {
    this.gribFormat = gribFormat;
  }

  /**
   * Non-s objects are rejected too, so this is not the plain negation of GribViewFilter: a
   * non-view fails both filters.
   */
  @Override
  public boolean accept(Object aObject) {
    // Accept if the s model descriptor is not a GRIB model descriptor
    return aObject instanceof ILcdLayer && !(((ILcdLayer) aObject).getModel().getModelDescriptor() instanceof E);
  }
}
