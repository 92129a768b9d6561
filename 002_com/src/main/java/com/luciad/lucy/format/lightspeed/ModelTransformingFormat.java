package com.luciad.lucy.format.lightspeed;

import com.luciad.lucy.format.TransformingModelFormatWrapper;
import com.luciad.model.ILcdModel;
import com.luciad.model.transform.TransformedModel;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspLayer;

/**
 * Wraps a format so that it also handles the models of a transforming model format.
 */
public class ModelTransformingFormat extends DelegatingFormat {

  final TransformingModelFormatWrapper modelFormat;
  final ILspLayerFactory layerFactory;

  public ModelTransformingFormat( final com.luciad.lucy.format.lightspeed.ALcyLspFormat aFormat, TransformingModelFormatWrapper aModelFormat, ILspLayerFactory aLayerFactory ) {
    super( aFormat );
    this.modelFormat = aModelFormat;
    this.layerFactory = aLayerFactory;
  }

  @Override
  public final ILspLayerFactory createLayerFactory() {
    // create layers with the delegate format's layer factory
    final ILspLayerFactory delegateFactory = super.createLayerFactory();
    return new TLcyLspTransformingModelFormatWrapper$1( this, delegateFactory );
  }

  @Override
  public final boolean canHandleModel( ILcdModel aModel ) {
    // A model is accepted when the delegate format handles it or the transforming model format
    // recognises it.
    return super.canHandleModel( aModel ) || modelFormat.isModelOfFormat( aModel );
  }

  @Override
  public final boolean isLayerOfFormat( TLspLayer aLayer ) {
    // A layer of another format still counts when its model is handled; a null layer passes only
    // if the delegate format accepts it.
    return super.isLayerOfFormat( aLayer ) || aLayer != null && canHandleModel( aLayer.getModel() );
  }


  /**
   * Unwraps transformed models recursively down to the original model.
   *
   * @param aModel a possibly transformed model
   * @return the original model, which could be the same model
   */
  static ILcdModel resolveOriginalModel( ILcdModel aModel ) {
    // Peels one TransformedModel level per call, so a model transformed twice resolves after two
    // recursive calls; null is returned as is.
    if ( aModel instanceof TransformedModel ) {
      return resolveOriginalModel( ( (TransformedModel) aModel ).getOriginalModel() );
    }
    return aModel;
  }
}
