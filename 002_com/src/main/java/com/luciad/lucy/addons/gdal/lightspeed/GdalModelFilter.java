package com.luciad.lucy.addons.gdal.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class GdalModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspGDALFormatAddOn addOn;

  /**
   * Creates a new instance for the add-on.
   */
  GdalModelFilter(TLcyLspGDALFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  /**
   * Returns <code>true</code> if the given model is a GDAL model, <code>false</code> otherwise. <br>
   * This is determined by the type name of the model's descriptor.
   */
  public boolean isGdalModel(ILcdModel aModel) {
    // Prefix match: any type name that starts with "GDAL" counts, not only one exact name.
    return aModel.getModelDescriptor().getTypeName().startsWith("GDAL");
  }

  @Override
  public boolean accept(Object o) {
    // The cast is unchecked, so an argument that is not an m throws ClassCastException.
    return isGdalModel((ILcdModel) o);
  }
}
