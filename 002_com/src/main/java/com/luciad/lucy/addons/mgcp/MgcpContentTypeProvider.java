/*
 * Reports a fixed model content type of 2 for every model, ignoring both the model and the stored
 * format.
 */
package com.luciad.lucy.addons.mgcp;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class MgcpContentTypeProvider implements ILcyModelContentTypeProvider {

  final MgcpFormat format;

  MgcpContentTypeProvider(MgcpFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    return 2;
  }
}
