/*
 * Accepts a model only when b.ec holds for it and neither b.ed nor b.ee does, and uses that one
 * test both as the filter decision and as a public query.
 */
package com.luciad.lucy.addons.fusion.format.vector.lightspeed;

import com.luciad.internal.lucy.addons.fusion.b;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class FusionGenericVectorModelFilter implements ILcdFilter<ILcdModel> {

  public boolean isGenericVectorModel(ILcdModel aModel) {
    return b.ec(aModel) && !b.ed(aModel) && !b.ee(aModel);
  }

  @Override
  public boolean accept(ILcdModel aModel) {
    return isGenericVectorModel(aModel);
  }

}
