package com.luciad.lucy.addons.mrsid.lightspeed;

import com.luciad.model.m;
import com.luciad.util.G;

class MrSidModelFilter implements G<m> {

  final TLcyLspMrSidFormatAddOn fMrSidAddon;

  MrSidModelFilter(TLcyLspMrSidFormatAddOn aMrSidAddon) {
    fMrSidAddon = aMrSidAddon;
  }

  @Override
  public boolean accept(m aModelContext) {
    // Accepts a model only if its descriptor is an instance of com.luciad.format.mrsid.a.
    return aModelContext.getModelDescriptor() instanceof com.luciad.format.mrsid.a;
  }
}
