package com.luciad.lucy.addons.nvg;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

/**
 * Provides the content type of NVG models.
 */
class NVGModelContentTypeProvider implements ILcyModelContentTypeProvider {
  @Override
  public int getModelContentType(ILcdModel aModel) {
    // Every NVG model reports content type 2, regardless of its contents.
    return 2;
  }
}
