package com.luciad.internal.lucy.format;

import com.luciad.model.Model;
import com.luciad.util.ILcdFilter;

/**
 * Filter that lets every model through, including null.
 */
class AcceptAllModels implements ILcdFilter<Model> {
  @Override
  public boolean accept(Model aModel) {
    return true;
  }
}
