package com.luciad.internal.lucy.addons.camerapath.realtime;

import com.luciad.lucy.model.ContentTypeProvider;
import com.luciad.model.ILcdModel;

/**
 * Content type provider that reports content type 2 for every model.
 */
class ModelContentTypeProvider implements ContentTypeProvider {

  final RealtimeFormat format;

  ModelContentTypeProvider(RealtimeFormat aFormat) {
    format = aFormat;
  }

  /**
   * Always returns 2.
   */
  @Override
  public int getModelContentType(ILcdModel aModel) {
    // The model is not looked at; every model gets content type 2.
    return 2;
  }

}
