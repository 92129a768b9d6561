package com.luciad.lucy.addons.e57;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

/**
 * E57 model content type provider.
 */
class E57ContentTypeProvider implements ILcyModelContentTypeProvider {

  final E57Format format;

  E57ContentTypeProvider(E57Format aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    // Every E57 model gets the same content type.
    return 5;
  }
}
