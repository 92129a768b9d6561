/*
 * Returns content type 4 for every model, without inspecting the model or the stored format.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.model.ILcdModel;

class ASDIModelContentTypeProvider implements com.luciad.lucy.model.ILcyModelContentTypeProvider {

  final ASDIFormat format;

  ASDIModelContentTypeProvider(ASDIFormat aFormat) {
    format = aFormat;
  }

  public int getModelContentType(ILcdModel aModel) {
    return 4;
  }
}
