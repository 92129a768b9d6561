/*
 * Gives Lucy a model's content type by testing the model against a dynamic-ASTERIX filter that is
 * built once in the constructor.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.addons.asterix.AsterixModels;
import com.luciad.internal.lucy.addons.asterix.FilterKind;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class DynamicModelContentTypeProvider implements ILcyModelContentTypeProvider {

  private final ILcdFilter<ILcdModel> dynamicFilter;
  final AsterixFileFormat format;

  DynamicModelContentTypeProvider(AsterixFileFormat aFormat) {
    format = aFormat;
    dynamicFilter = AsterixModels.createFilter(FilterKind.DYNAMIC);
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    // Returns 5 when the dynamic filter accepts the model and 4 for anything else, static and node
    // models included.
    if (dynamicFilter.accept(aModel)) {
      return 5;
    }
    return 4;
  }
}
