/*
 * Layer factory that sends a model to the wrapper's own layer factory when the normalized model is
 * a TransformedModel, and to the delegate factory otherwise.
 */
package com.luciad.lucy.format;

import com.luciad.model.ILcdModel;
import com.luciad.model.transform.TransformedModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyTransformingModelFormatWrapper$1 implements ILcdGXYLayerFactory {

  final ILcdGXYLayerFactory delegateLayerFactory;
  final TransformingModelFormatWrapper wrapper;

  TLcyTransformingModelFormatWrapper$1(TransformingModelFormatWrapper aTransformingModelFormatWrapper, ILcdGXYLayerFactory aLayerFactory) {
    wrapper = aTransformingModelFormatWrapper;
    delegateLayerFactory = aLayerFactory;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    ILcdModel normalized;
    // When transformation is skipped, the model is tested as given, so only an input that is
    // already a TransformedModel reaches the wrapper's factory.
    if (this.wrapper.getLucyEnv().getTransformationSettings().isTransformationSkipped()) {
      normalized = aModel;
    } else {
      // transformModel receives the result of unwrapModel, not the model as passed in.
      ILcdModel unwrappedModel = TransformingModelFormatWrapper.unwrapModel(aModel);
      normalized = this.wrapper.transformModel(unwrappedModel);
    }
    if (normalized instanceof TransformedModel) {
      return this.wrapper.layerFactory.createGXYLayer(normalized);
    } else {
      // The delegate always receives the original model, not the unwrapped or transformed one.
      return delegateLayerFactory.createGXYLayer(aModel);
    }
  }
}
