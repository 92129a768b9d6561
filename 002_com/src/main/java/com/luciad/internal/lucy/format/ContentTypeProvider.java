/*
 * Reports content type 1 for every model, whatever the model holds, and keeps a reference to the
 * LayerFormat that created it.
 */
package com.luciad.internal.lucy.format;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class ContentTypeProvider implements ILcyModelContentTypeProvider {
  final LayerFormat owner;

  ContentTypeProvider(LayerFormat layerFormat) {
    owner = layerFormat;
  }

  @Override
  public int getModelContentType(ILcdModel context) {
    return 1;
  }

}
