/*
 * Accepts a model when its descriptor is an E57 model descriptor; accept casts its argument to a
 * model before checking.
 */
package com.luciad.lucy.addons.e57.lightspeed;

import com.luciad.format.e57.E57ModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Filter that accepts E57 models.
 */
class E57ModelFilter implements ILcdFilter<ILcdModel> {

  public boolean isE57Model(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof E57ModelDescriptor;
  }

  @Override
  public boolean accept(Object aLayer) {
    return isE57Model((ILcdModel) aLayer);
  }
}
