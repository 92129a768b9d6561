package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdModel;
import com.luciad.util.Filter;

/**
 * Filter that lets every model through, including null.
 */
class AcceptAllModels implements Filter<ILcdModel> {
  @Override
  public boolean accept(ILcdModel aModel) {
    return true;
  }
}
