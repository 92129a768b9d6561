package com.luciad.lucy.addons.e57.lightspeed;

import com.luciad.format.e57.E57ModelDescriptor;
import com.luciad.model.ModelContext;
import com.luciad.util.LayerFilter;

/**
 * Filter that accepts E57 models.
 */
class E57ModelFilter implements LayerFilter<ModelContext> {

  public boolean isE57Model(ModelContext aModel) {
    return aModel.getModelDescriptor() instanceof E57ModelDescriptor;
  }

  @Override
  public boolean accept(Object aLayer) {
    // The argument must be a ModelContext, or the cast throws ClassCastException. A null argument
    // throws NullPointerException in isE57Model.
    return isE57Model((ModelContext) aLayer);
  }
}
