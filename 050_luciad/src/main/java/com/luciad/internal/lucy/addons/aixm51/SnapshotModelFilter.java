/*
 * Accepts only models that are a j with a g descriptor, the same checks the layer type resolver
 * makes; accept throws ClassCastException for non-models.
 */
package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.format.aixm51.model.a.j;
import com.luciad.format.aixm51.model.g;
import com.luciad.model.ILcdModel;
import com.luciad.util.G;

class SnapshotModelFilter implements G<ILcdModel> {

  public boolean acceptSnapshotModel(ILcdModel aSource) {
    if (aSource instanceof j) {
      return aSource.getModelDescriptor() instanceof g;
    }
    return false;
  }

  @Override
  public boolean accept(Object aSource) {
    return acceptSnapshotModel((ILcdModel) aSource);
  }
}
