/*
 * Accepts a model only when n.dF returns a non-null value for it. Because accept casts its
 * argument to ILcdModel, a non-null object of another type throws ClassCastException.
 */
package com.luciad.lucy.addons.mif.lightspeed;

import com.luciad.internal.lucy.addons.s52settings.n;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class MifModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspMIFFormatAddOn addOn;

  MifModelFilter(TLcyLspMIFFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  public boolean hasAddOnInfo(ILcdModel aModel) {
    return n.dF(aModel) != null;
  }

  @Override
  public boolean accept(Object aObject) {
    return hasAddOnInfo((ILcdModel) aObject);
  }
}
