package com.luciad.lucy.addons.cadrg.lightspeed;

import com.luciad.format.cadrg.g;
import com.luciad.format.cadrg.h;
import com.luciad.model.m;
import com.luciad.model.r;
import com.luciad.util.G;

class CadrgModelFilter implements G<m> {
  final TLcyLspCADRGFormatAddOn addOn;

  CadrgModelFilter(TLcyLspCADRGFormatAddOn addOn) {
    this.addOn = addOn;
  }

  /**
   * Accepts either descriptor type g or h. Unlike the BUFR filter there is no null check, so a
   * null model throws.
   */
  public boolean isCadrgModel(m model) {
    r modelDescriptor = model.getModelDescriptor();
    return modelDescriptor instanceof g || modelDescriptor instanceof h;
  }

  @Override
  public boolean accept(Object object) {
    // Casts without checking, so callers must pass models only.
    return this.isCadrgModel((m) object);
  }
}
