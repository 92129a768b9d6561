/*
 * Reports the constant 2 as the content type for every model, whatever the model.
 */
package com.luciad.lucy.addons.ogc.wfsclient;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class WfsModelContentTypeProvider implements ILcyModelContentTypeProvider {
  final TLcyWFSFormat format;

  WfsModelContentTypeProvider(TLcyWFSFormat format) {
    this.format = format;
  }

  @Override
  public int getModelContentType(ILcdModel model) {
    return 2;
  }
}
