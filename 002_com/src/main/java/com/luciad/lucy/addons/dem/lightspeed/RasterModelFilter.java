package com.luciad.lucy.addons.dem.lightspeed;

import com.luciad.format.raster.R;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * <p>
 * {@link G} implementation which accepts the models whose model descriptor
 * is an {@link R}.
 * </p>
 */
class RasterModelFilter implements ILcdFilter<ILcdModel> {
  final TLcyLspDEMFormatAddOn addOn;

  RasterModelFilter(TLcyLspDEMFormatAddOn addOn) {
    this.addOn = addOn;
  }

  /**
   * Returns {@code true} if the given model is a raster model.
   */
  public boolean isRasterModel(ILcdModel aModel) {
    // A null model throws NullPointerException here rather than returning false.
    return (aModel.getModelDescriptor() instanceof R);
  }

  /**
   * The unchecked cast means any object that is not an m throws ClassCastException instead of
   * being rejected.
   */
  @Override
  public boolean accept(Object aObject) {
    return isRasterModel((ILcdModel) aObject);
  }
}
