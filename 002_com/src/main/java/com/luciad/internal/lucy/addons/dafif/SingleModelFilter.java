/*
 * Accepts DAFIF models that are not composite models; null and non-DAFIF models are rejected, and
 * accept casts then delegates.
 */
package com.luciad.internal.lucy.addons.dafif;

import com.luciad.model.CompositeModel;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class SingleModelFilter implements ILcdFilter<ILcdModel> {

  public boolean acceptSingleModel(ILcdModel aModel) {
    return aModel != null && DafifFilters.isDafifModel(aModel) && !(aModel instanceof CompositeModel);
  }


  @Override
  public boolean accept(Object o) {
    return acceptSingleModel((ILcdModel) o);
  }
}
