package com.luciad.lucy.addons.viewpoint;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

/**
 * Classifies a model by its descriptor's type name, returning content type 5 for view point models
 * of TLcyViewPointAddOn and 8 otherwise; the descriptor must not be null.
 */
class ViewPointContentTypeProvider implements ILcyModelContentTypeProvider {

  @Override
  public int getModelContentType(ILcdModel aModel) {
    if (aModel.getModelDescriptor().getTypeName().equals(TLcyViewPointAddOn.VIEWPOINT_MODEL_TYPE)) {
      return 5;
    }
    return 8;
  }
}
