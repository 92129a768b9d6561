/*
 * Reports content type 2 for every model passed in; the constructor's format is only stored.
 */
package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.model.ILcdModel;

class ModelContentTypeProvider implements com.luciad.lucy.model.f {

  final TLcyAIXM5Format format;

  ModelContentTypeProvider(TLcyAIXM5Format aix5Format) {
    format = aix5Format;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    return 2;
  }

}
