package com.luciad.lucy.addons.mssql;

import com.luciad.format.mssql.TLcdMSSQLModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.G;

/**
 * A filter for {@link com.luciad.model.m}s.
 * <p>
 * Accepts only models whose descriptor is a {@link com.luciad.format.mssql.TLcdMSSQLModelDescriptor}.
 * </p>
 *
 */
class MSSQLModelFilter implements G<ILcdModel> {

  public boolean isMSSQLModel(ILcdModel aModel) {
    // Only the descriptor's runtime type decides; a null model throws.
    return aModel.getModelDescriptor() instanceof TLcdMSSQLModelDescriptor;
  }

  @Override
  public boolean accept(Object aObject) {
    // Unchecked cast: non-model arguments throw ClassCastException.
    return isMSSQLModel((ILcdModel) aObject);
  }
}
