package com.luciad.lucy.addons.shp.lightspeed;

import com.luciad.format.shp.TLcdSHPModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Filter that accepts models that have a SHP model descriptor.
 */
class ShpFormatModelFilter implements ILcdFilter<ILcdModel> {

  /*package*/final TLcyLspSHPFormatAddOn addOn;

  ShpFormatModelFilter(TLcyLspSHPFormatAddOn addOn) {
    this.addOn = addOn;
  }

  /**
   * Returns whether or not the given model has a SHP model descriptor.
   *
   * @param aModel The model to check.
   * @return true if the model has a SHP model descriptor, false otherwise.
   */
  public boolean isShpModel(ILcdModel aModel) {
    // A null descriptor fails instanceof, so models without one are rejected.
    return aModel.getModelDescriptor() instanceof TLcdSHPModelDescriptor;
  }

  @Override
  public boolean accept(ILcdModel aModel) {
    // The cast assumes callers pass only ModelContext instances. Any other object throws
    // ClassCastException rather than being rejected.
    return isShpModel(aModel);
  }

}
