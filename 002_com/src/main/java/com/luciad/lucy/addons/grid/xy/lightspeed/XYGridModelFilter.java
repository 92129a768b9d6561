package com.luciad.lucy.addons.grid.xy.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Matches on both the model class and the type name of the reference XY grid model.
 */
class XYGridModelFilter implements ILcdFilter<ILcdModel> {

  public boolean matches(ILcdModel aModel) {
    // Returning on null prevents a NullPointerException when getModelDescriptor is called below.
    if (aModel == null) return false;
    return XYGridFormat.gridModel.getClass().isInstance(aModel)
           && XYGridFormat.gridModel.getModelDescriptor().getTypeName().equals(aModel.getModelDescriptor().getTypeName());
  }

  /**
   * Returns {@code true} if this filter approves the specified model.
   *
   * @param aModel The model examined by this filter.
   */
  @Override
  public boolean accept(Object aModel) {
    // Casts without checking, so a non-null non-model argument throws ClassCastException.
    return matches((ILcdModel) aModel);
  }
}
