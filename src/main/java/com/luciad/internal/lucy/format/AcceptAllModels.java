/*
 * Model filter that accepts every model, null included, by always returning true.
 */
package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class AcceptAllModels implements ILcdFilter<ILcdModel> {
  @Override
  public boolean accept(ILcdModel aModel) {
    return true;
  }
}
