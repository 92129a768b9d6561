/*
 * Reports a model content type by asking the S63 format whether it accepts the model: 2 when it
 * does, otherwise 8.
 */
package com.luciad.lucy.addons.s63;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

/**
 * Returns the model content type of S63 models.
 */
class S63ContentTypeProvider implements ILcyModelContentTypeProvider {
  final S63ModelFormat format;

  S63ContentTypeProvider(S63ModelFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    return format.isModelOfFormat(aModel) ? 2 : 8;
  }
}
