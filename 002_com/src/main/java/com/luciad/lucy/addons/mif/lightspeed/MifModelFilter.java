package com.luciad.lucy.addons.mif.lightspeed;

import com.luciad.internal.lucy.addons.s52settings.n;
import com.luciad.model.m;
import com.luciad.util.G;

class MifModelFilter implements G<m> {

  final TLcyLspMIFFormatAddOn addOn;

  MifModelFilter(TLcyLspMIFFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  public boolean hasAddOnInfo(m aModel) {
    // A model counts as having add-on info only when dF returns non-null.
    return n.dF(aModel) != null;
  }

  @Override
  public boolean accept(Object aObject) {
    // Casts unchecked: a non-m object throws ClassCastException.
    return hasAddOnInfo((m) aObject);
  }
}
