package com.luciad.lucy.addons.dimap.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * A {@link G} implementation which accepts only the models whose model
 * descriptor is a {@link com.luciad.format.dimap.a} instance.
 */
class DimapModelFilter implements ILcdFilter<ILcdModel> {
  final TLcyLspDIMAPFormatAddOn addOn;

  DimapModelFilter(TLcyLspDIMAPFormatAddOn addOn) {
    this.addOn = addOn;
  }

  /**
   * Returns if the model descriptor of the given {@link m} is a {@link com.luciad.format.dimap.a} instance.
   */
  public boolean isDimapModel(ILcdModel aModel) {
    return (aModel.getModelDescriptor() instanceof com.luciad.format.dimap.a);
  }

  /**
   * The unchecked cast means any object that is not an m throws ClassCastException instead of
   * being rejected.
   */
  @Override
  public boolean accept(Object aObject) {
    return isDimapModel((ILcdModel) aObject);
  }
}
