package com.luciad.lucy.addons.fusion.format.vector.lightspeed;

import com.luciad.internal.lucy.addons.fusion.b;
import com.luciad.model.m;
import com.luciad.util.G;

class FusionGenericVectorModelFilter implements G<m> {

  public boolean isGenericVectorModel(m aModel) {
    // Models accepted by ed or ee are excluded here so that the SLD and VPF formats handle them
    // instead of the generic vector format.
    return b.ec(aModel) && !b.ed(aModel) && !b.ee(aModel);
  }

  @Override
  public boolean accept(m aModel) {
    return isGenericVectorModel(aModel);
  }

}
