/*
 * Returns 2 for DAFIF models or non-empty composites holding only DAFIF models, and 8 for every
 * other model.
 */
package com.luciad.internal.lucy.addons.dafif;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class DafifModelContentTypeResolver implements ILcyModelContentTypeProvider {

  @Override
  public int getModelContentType(ILcdModel aModelContext) {
    if (DafifFilters.dafifModelFilter.accept(aModelContext)) {
      return 2;
    }
    return 8;
  }
}
