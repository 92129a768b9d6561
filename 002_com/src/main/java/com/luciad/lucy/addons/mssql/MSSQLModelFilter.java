package com.luciad.lucy.addons.mssql;

import com.luciad.format.mssql.TLcdMSSQLModelDescriptor;
import com.luciad.model.m;
import com.luciad.util.G;

class MSSQLModelFilter implements G<m> {

  @Override
  public boolean accept(m aModelContext) {
    // Filtering is on descriptor type alone; nothing else about the model is checked.
    return aModelContext.getModelDescriptor() instanceof TLcdMSSQLModelDescriptor;
  }
}
