/*
 * Accepts a model only when its descriptor is a TLcdMSSQLModelDescriptor; MSSQLVectorFormat passes
 * it to its base format.
 */
package com.luciad.lucy.addons.mssql;

import com.luciad.format.mssql.TLcdMSSQLModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class MSSQLModelFilter implements ILcdFilter<ILcdModel> {

  @Override
  public boolean accept(ILcdModel aModelContext) {
    return aModelContext.getModelDescriptor() instanceof TLcdMSSQLModelDescriptor;
  }
}
