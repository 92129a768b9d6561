/*
 * Layer factory for a model-transforming format. Unless the environment suppresses transformation,
 * the model is wrapped and run through the owner's model transformer. A composite result goes to
 * the owner's composite layer factory, and otherwise the delegate builds layers from the
 * untransformed model.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.model.composite.ILcdCompositeModel;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.util.Collection;

/**
 * Creates layers for the transformed model when it is a composite model, otherwise delegates.
 */
class TLcyLspTransformingModelFormatWrapper$1 implements ILspLayerFactory {

  TLcyLspTransformingModelFormatWrapper$1(ModelTransformingFormat ModelTransformingFormat, ILspLayerFactory aLayerFactory) {
    this.owner = ModelTransformingFormat;
    delegate = aLayerFactory;
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    // Only the incoming model is checked here, not the transformed one.
    return delegate.canCreateLayers(aModel);
  }

  @Override
  public Collection<ILspLayer> createLayers(ILcdModel aModel) {
    ILcdModel model;

    // When transformation is suppressed, the incoming model is used as it is, so it reaches the
    // composite factory only if it is already composite.
    if (owner.getLucyEnv().getLucyEnvState().isTransformationSuppressed()) {
      model = aModel;
    }
    else {
      // The model is wrapped first and then transformed, so the transformer works on the wrapped
      // form.
      ILcdModel wrapped = ModelTransformingFormat.wrapModel(aModel);
      model = owner.modelTransformer.transform(wrapped);
    }
    // Only the composite branch gets the transformed model; the delegate always gets the original
    // aModel.
    return (model instanceof ILcdCompositeModel ? owner.compositeLayerFactory.createLayers(model) : delegate.createLayers(aModel));
  }

  final ILspLayerFactory delegate;

  final ModelTransformingFormat owner;

}
