package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.lucy.model.ModelContentTypeResolver;
import com.luciad.model.ModelContext;

class CameraPathContentTypeProvider implements ModelContentTypeResolver {
  final CameraPathFormat format;

  CameraPathContentTypeProvider(CameraPathFormat aFormat) {
    format = aFormat;
  }

  /**
   * Returns 4 for every model, regardless of its content.
   */
  @Override
  public int getModelContentType(ModelContext aModel) {
    return 4;
  }

}
