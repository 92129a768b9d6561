package com.luciad.internal.lucy.addons.dafif;

import com.luciad.lucy.model.ModelContentTypeResolver;
import com.luciad.model.ModelContext;

class DafifModelContentTypeResolver implements ModelContentTypeResolver {

  @Override
  public int getModelContentType(ModelContext aModelContext) {
    // Any model the DAFIF filter rejects, including null, maps to 8.
    if (DafifFilters.dafifModelFilter.accept(aModelContext)) {
      return 2;
    }
    return 8;
  }
}
