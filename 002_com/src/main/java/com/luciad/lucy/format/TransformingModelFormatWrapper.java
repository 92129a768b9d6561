/*
 * Format wrapper that lets models of the wrapped format be replaced by TransformedModel instances
 * that still count as belonging to the format. transformModel applies the transformer and records
 * each model it produces weakly. isModelOfFormat accepts either the base format's models or these
 * recorded ones. The layer factory and an extra workspace codec are built on top of the superclass
 * versions, and the codec gets isTrackedModel and transformModel as callbacks.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.format.TransformedModelCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.transform.TransformedModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

/**
 * A format wrapper that allows the transformation of a model of the wrapped format into a different type of model.
 */
public class TransformingModelFormatWrapper extends FormatWrapper {

  final ILcdGXYLayerFactory layerFactory;
  /**
   * An empty Optional means the model is kept as it is, as transformModel shows.
   */
  private final Function<ILcdModel, Optional<TransformedModel>> transformer;
  // weakly tracks the models created by the transformer, so they are recognized as models of this format
  private final Set<WeakReference<TransformedModel>> trackedModels = new HashSet<>();

  public TransformingModelFormatWrapper( com.luciad.lucy.format.ALcyFormat format,
                                         Function<ILcdModel, Optional<TransformedModel>> transformer,
                                         ILcdGXYLayerFactory layerFactory ) {
    super( format );
    this.layerFactory = layerFactory;
    this.transformer = transformer;
  }

  @Override
  protected final ILcdGXYLayerFactory createGXYLayerFactory() {
    // When the superclass gives no factory, null is returned instead of a wrapping factory.
    ILcdGXYLayerFactory wrappedFactory = super.createGXYLayerFactory();
    if ( wrappedFactory != null ) {
      return new TLcyTransformingModelFormatWrapper$1( this, wrappedFactory );
    }
    return null;
  }

  @Override
  protected final com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] baseCodecs = super.createModelWorkspaceCodecs();
    // The result has one extra slot, so two base codecs give an array of three with the
    // transformed model codec at index 2. A null base array would throw NullPointerException here.
    com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] result = new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[ baseCodecs.length + 1 ];
    System.arraycopy( baseCodecs, 0, result, 0, baseCodecs.length );

    // The codec's name joins the long prefix with transformedModelCodec, and it gets
    // isTrackedModel and transformModel, which tie it to this wrapper's tracked set.
    com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec transformedModelCodec = new TransformedModelCodec(
        getLongPrefix() + "transformedModelCodec", getShortPrefix(), this::isTrackedModel, this::transformModel
    );
    result[result.length - 1] = transformedModelCodec;
    return result;
  }

  /**
   * Returns the transformer's model if there is one, else the input. A transformer that returns
   * Optional.empty() leaves the model as it was and records nothing.
   */
  public final ILcdModel transformModel( ILcdModel model ) {
    Optional<TransformedModel> modelAd = transformer.apply( model );
    if ( modelAd.isPresent() ) {
      TransformedModel transformedModel = modelAd.get();
      // Only a weak reference is stored, so tracking does not keep a transformed model reachable
      // once other references are gone.
      trackedModels.add( new WeakReference<>( transformedModel ) );
      return transformedModel;
    }
    return model;
  }

  @Override
  public final boolean isModelOfFormat( ILcdModel aModel ) {
    // The base check runs first, and the tracked models are scanned only when it fails.
    return super.isModelOfFormat( aModel ) || isTrackedModel( aModel );
  }

  private boolean isTrackedModel( ILcdModel aModel ) {
    // Scans every entry in turn; entries whose model has been collected give null and are skipped.
    return trackedModels
        .stream()
        .map( Reference::get )
        .filter( Objects::nonNull )
        .anyMatch( model -> {
          // The comparison is by identity, so an equal but distinct model does not count as
          // tracked.
          return model == aModel;
        } );
  }

  /**
   * Follows getOriginalModel recursively through nested TransformedModels. A transform of a
   * transform of model M returns M, and a model that is not transformed is returned as it is.
   */
  static ILcdModel unwrapModel( ILcdModel model ) {
    if ( model instanceof TransformedModel ) {
      return unwrapModel( ((TransformedModel) model).getOriginalModel() );
    }
    return model;
  }
}
