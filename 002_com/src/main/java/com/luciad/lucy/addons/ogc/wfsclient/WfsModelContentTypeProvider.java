package com.luciad.lucy.addons.ogc.wfsclient;

import com.luciad.lucy.model.ModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class WfsModelContentTypeProvider implements ModelContentTypeProvider {
  final TLcyWFSFormat format;

  WfsModelContentTypeProvider(TLcyWFSFormat format) {
    this.format = format;
  }

  @Override
  public int getModelContentType(ILcdModel model) {
    // Every model gets the same content type, regardless of its contents.
    return 2;
  }
}
