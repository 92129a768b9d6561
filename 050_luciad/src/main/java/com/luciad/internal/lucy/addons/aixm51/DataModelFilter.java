/*
 * Accepts a model only when it is an al; accept casts its argument to ILcdModel, so any other
 * object throws ClassCastException.
 */
package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.model.al;
import com.luciad.model.ILcdModel;
import com.luciad.util.G;

class DataModelFilter implements G<ILcdModel> {

  public boolean acceptModel(ILcdModel aSource) {
    if (aSource instanceof al) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean accept(Object aSource) {
    return acceptModel((ILcdModel) aSource);
  }
}
