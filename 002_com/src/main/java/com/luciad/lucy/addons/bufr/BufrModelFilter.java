/*
 * Accepts a model when it is an al, or when its descriptor is a com.luciad.format.bufr.b.k; either
 * check alone is enough.
 */
package com.luciad.lucy.addons.bufr;

import com.luciad.model.al;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class BufrModelFilter implements ILcdFilter<ILcdModel> {

  public boolean isBufrModel(ILcdModel model) {
    return (model instanceof al) ||
           (model.getModelDescriptor() instanceof com.luciad.format.bufr.b.k);
  }

  @Override
  public boolean accept(ILcdModel obj) {
    return isBufrModel(obj);
  }
}
