package com.luciad.lucy.addons.print;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * A model filter that only accepts models with a 'Print Area' type name.
 */
class PrintAreaFilter implements ILcdFilter {

  @Override
  public boolean accept(Object aObject) {
    // A null model descriptor would throw here; any object that is not a model is rejected.
    return aObject instanceof ILcdModel && "Print Area".equals(((ILcdModel) aObject).getModelDescriptor().getTypeName());
  }
}
