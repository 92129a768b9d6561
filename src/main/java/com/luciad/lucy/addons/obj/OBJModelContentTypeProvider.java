package com.luciad.lucy.addons.obj;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

/**
 * Provides the content type of OBJ models.
 */
class OBJModelContentTypeProvider implements ILcyModelContentTypeProvider {
  @Override
  public int getModelContentType(ILcdModel aModel) {
    // Every OBJ model reports content type 2, as NVG models do.
    return 2;
  }
}
