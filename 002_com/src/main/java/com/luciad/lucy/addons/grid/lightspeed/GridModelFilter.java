package com.luciad.lucy.addons.grid.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Accepts a model only if it is of type "Grid" and of the same class as the reference grid model.
 */
class GridModelFilter implements ILcdFilter<ILcdModel> {

  public boolean matches(ILcdModel aModel) {
    // The null check comes first, so a null model returns false before getModelDescriptor is
    // called.
    if (aModel == null || !("Grid".equals(aModel.getModelDescriptor().getTypeName()))) return false;
    return GridFormat.gridModel.getClass().isInstance(aModel);
  }

  /**
   * Returns {@code true} if this filter approves the specified model.
   *
   * @param aModel The model examined by this filter.
   */
  @Override
  public boolean accept(Object aModel) {
    // A non-null argument that is not a model throws ClassCastException; it is not rejected.
    return matches((ILcdModel) aModel);
  }
}
