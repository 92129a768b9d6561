package com.luciad.ogc.wmts.client;

import com.luciad.internal.view.ModelBoundsResolver;

/**
 * Supplies bounds only for models whose descriptor is a WmtsModelDescriptor; for all other models,
 * and for null, it returns null.
 */
class ModelBoundsProvider implements ModelBoundsResolver {

  @Override
  public com.luciad.shape.ILcdBounds getBounds(com.luciad.model.ILcdModel aModel) {
    if (aModel == null) {
      return null;
    }
    if (!(aModel.getModelDescriptor() instanceof WmtsModelDescriptor)) {
      return null;
    }
    WmtsModelDescriptor descriptor = (WmtsModelDescriptor) aModel.getModelDescriptor();
    // The result may be null when the descriptor was created without bounds.
    return descriptor.getBounds();
  }
}
