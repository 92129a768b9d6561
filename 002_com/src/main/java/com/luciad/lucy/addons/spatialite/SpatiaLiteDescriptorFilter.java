package com.luciad.lucy.addons.spatialite;

import com.luciad.format.sqlite.spatialite.SpatiaLiteModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Accepts models whose descriptor is a SpatiaLiteModelDescriptor.
 */
class SpatiaLiteDescriptorFilter implements ILcdFilter<ILcdModel> {

  /**
   * Returns whether or not the ModelContext has a {@link SpatiaLiteModelDescriptor}.
   *
   * @param aModel The model to check.
   * @return true if the model has a SpatiaLite descriptor, false otherwise.
   */

  public boolean isSpatiaLiteModel(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof SpatiaLiteModelDescriptor;
  }

  @Override
  public boolean accept(Object aModel) {
    // The cast is unchecked. A non-ModelContext argument throws ClassCastException instead of
    // returning false.
    return isSpatiaLiteModel((ILcdModel) aModel);
  }
}
