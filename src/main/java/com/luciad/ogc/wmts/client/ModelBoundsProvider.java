package com.luciad.ogc.wmts.client;

import com.luciad.internal.view.ILinModelFitBoundsRetriever;

/**
 * Supplies bounds only for models whose descriptor is a TLcdWMTSModelDescriptor; for all other models,
 * and for null, it returns null.
 */
class ModelBoundsProvider implements ILinModelFitBoundsRetriever {

  @Override
  public com.luciad.shape.ILcdBounds retrieveModelFitBounds(com.luciad.model.ILcdModel aModel) {
    if (aModel == null) {
      return null;
    }
    if (!(aModel.getModelDescriptor() instanceof TLcdWMTSModelDescriptor)) {
      return null;
    }
    TLcdWMTSModelDescriptor descriptor = (TLcdWMTSModelDescriptor) aModel.getModelDescriptor();
    // The result may be null when the descriptor was created without bounds.
    return descriptor.getBounds();
  }
}
