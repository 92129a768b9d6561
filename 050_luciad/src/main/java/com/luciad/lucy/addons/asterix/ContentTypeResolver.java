/*
 * Maps a model to a numeric content type: 5 if the filter built once from e.DYNAMIC in the
 * constructor accepts it, and 4 for every other model.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Defines how the content type of the ASTERIX content is defined.
 */
class ContentTypeResolver implements com.luciad.lucy.model.f {
  final AsterixLayerContext owner;

  private final ILcdFilter<ILcdModel> dynamicModelFilter;

  ContentTypeResolver(AsterixLayerContext owner) {
    this.owner = owner;
    this.dynamicModelFilter = com.luciad.internal.lucy.addons.asterix.c.a(com.luciad.internal.lucy.addons.asterix.e.DYNAMIC);
  }

  @Override
  public int getModelContentType(ILcdModel model) {
    if (dynamicModelFilter.accept(model)) {
      return 5;
    } else {
      return 4;
    }
  }
}
