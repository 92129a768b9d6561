/*
 * Accepts PIM preview models. The instanceof check runs first, so non-models and null return false
 * instead of failing the cast.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class PIMRealTimeModelFilter implements ILcdFilter {

  final TLcyPIMRealTimeFormat format;

  PIMRealTimeModelFilter(TLcyPIMRealTimeFormat format) {
    this.format = format;
  }

  @Override
  public boolean accept(Object aObject) {
    return (aObject instanceof ILcdModel) && (TLcyPIMRealTimeFormat.isPIMPreviewModel((ILcdModel)aObject));
  }
}
