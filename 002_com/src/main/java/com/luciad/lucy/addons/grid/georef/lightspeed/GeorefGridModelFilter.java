package com.luciad.lucy.addons.grid.georef.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Accepts models of the same class and type name as the georef grid model.
 */
class GeorefGridModelFilter implements ILcdFilter<ILcdModel> {

  /**
   * Returns true if the given model is a georef grid model.
   *
   * @param aModelContext the model to check
   * @return {@code true} if the specified model is a georef grid model, {@code false} otherwise
   */
  public boolean isGeorefGridModel(ILcdModel aModelContext) {
    // A null model is rejected, never dereferenced.
    if (aModelContext != null) {
      // isInstance also accepts subclasses of the grid model's class, so the type name must match
      // as well.
      return GeorefGridFormat.gridModel.getClass()
          .isInstance(aModelContext) &&
             GeorefGridFormat.gridModel.getModelDescriptor()
                 .getTypeName()
                 .equals(aModelContext.getModelDescriptor()
                             .getTypeName());
    } else {
      return false;
    }
  }

  /**
   * Checks if the model is a georef grid model.
   *
   * @return {@code true} if the specified model is a georef grid model, {@code false} otherwise
   */
  @Override
  public boolean accept(ILcdModel aO) {
    // Callers pass model instances or null.
    return isGeorefGridModel(aO);
  }
}
