/*
 * Gives PIM preview models content type 5 and every other model content type 8, using the test in
 * TLcyPIMRealTimeFormat.isPIMPreviewModel.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class PIMRealTimeContentTypeProvider implements ILcyModelContentTypeProvider {

  final TLcyPIMRealTimeFormat format;

  PIMRealTimeContentTypeProvider(TLcyPIMRealTimeFormat format) {
    this.format = format;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    return TLcyPIMRealTimeFormat.isPIMPreviewModel(aModel) ? 5 : 8;
  }
}
