package com.luciad.lucy.addons.gee.raster.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class GeeModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspGEERasterFormatAddOn addOn;

  /**
   * Creates a new instance for the add-on.
   */
  GeeModelFilter(TLcyLspGEERasterFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  /**
   * Returns <code>true</code> if the given model is a GEE model, <code>false</code> otherwise. <br>
   * This is determined by the type name of the model's descriptor.
   */
  public boolean isGeeModel(ILcdModel aModel) {
    // Exact match, unlike a prefix test. Calling equals on the literal makes a null type name give
    // false.
    return "Google Earth Enterprise".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  public boolean accept(Object o) {
    // Unchecked cast: an argument that is not an m throws ClassCastException.
    return isGeeModel((ILcdModel) o);
  }
}
