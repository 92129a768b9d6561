/*
 * Wraps a format so that its models can be replaced by transforming models from a caller-supplied
 * function, and those transforming models still count as models of the wrapped format. The GXY
 * layer factory strips any transforming wrappers from the incoming model and passes the result
 * through transformModel. A transforming result is routed to a separate layer factory. Each
 * produced model is recorded weakly in a shared set, which isModelOfFormat and the appended
 * workspace codec check by identity.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.format.TransformedModelWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.transformation.ALcdTransformingModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

/**
 * <p>
 *   This format wrapper allows to introduce a layer of ALcdTransformingModel/ALcdTransformingModelLayer
 *   which is recognized and encoded as it's 'underlying' model's format.
 * </p>
 */
public class TLcyTransformingModelFormatWrapper extends ALcyFormatWrapper {

  /**
   * Weak references keep this set from holding a transformed model alive. Nothing shown removes
   * entries, so entries whose model was collected stay and are skipped by the null filter. Each
   * transformModel call adds a new reference, even for a model already present.
   */
  private final Set<WeakReference<ALcdTransformingModel>> transformedModels = new HashSet<>();
  private final ILcdGXYLayerFactory transformedModelLayerFactory;
  private final Function<ILcdModel, Optional<ALcdTransformingModel>> transformingModelProducer;

  public TLcyTransformingModelFormatWrapper(
      ALcyFormat aFormat,
      Function<ILcdModel, Optional<ALcdTransformingModel>> aTransformingModelProducer,
      ILcdGXYLayerFactory aTransformedModelLayerFactory) {
    super(aFormat);
    transformedModelLayerFactory = aTransformedModelLayerFactory;
    transformingModelProducer = aTransformingModelProducer;
  }

  @Override
  protected final ILcdGXYLayerFactory createGXYLayerFactory() {
    ILcdGXYLayerFactory delegate = super.createGXYLayerFactory();
    if (delegate != null) {
      return new ILcdGXYLayerFactory() {

        @Override
        public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
          ILcdModel model;
          if (getLucyEnv().getWorkspaceManager().isDecodingWorkspace()) {
            // While decoding a workspace, the model workspace codec takes care of the transformation.
            model = aModel;
          } else {
            // Unwrapping first turns transforming(transforming(M)) into M before the producer
            // runs, so transformations are not stacked on one another.
            ILcdModel unpackedModel = unwrapTransformingModel(aModel);
            model = transformModel(unpackedModel);
          }

          // The wrapped format's factory receives the model exactly as passed in, not the
          // unwrapped one. While decoding, a model that is already transforming goes straight to
          // the transformed-model factory.
          return model instanceof ALcdTransformingModel
            ? transformedModelLayerFactory.createGXYLayer(model)
            : delegate.createGXYLayer(aModel);
        }
      };
    } else {
      return null;
    }
  }

  /**
   * If the producer returns an empty Optional, the input is returned unchanged and nothing is
   * recorded. This method is also handed to the workspace codec below.
   */
  public final ILcdModel transformModel(ILcdModel aModel) {
    Optional<ALcdTransformingModel> transformedModel = transformingModelProducer.apply(aModel);
    if (transformedModel.isPresent()) {
      ALcdTransformingModel transformingModel = transformedModel.get();
      transformedModels.add(new WeakReference<>(transformingModel));
      return transformingModel;
    } else {
      return aModel;
    }
  }

  @Override
  protected final ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] modelWorkspaceCodecs = super.createModelWorkspaceCodecs();

    // Keeps the wrapped format's codecs in their order and adds one slot at the end.
    ALcyWorkspaceObjectCodec[] result = new ALcyWorkspaceObjectCodec[modelWorkspaceCodecs.length + 1];

    System.arraycopy(modelWorkspaceCodecs, 0, result, 0, modelWorkspaceCodecs.length);

    // The codec receives the membership test and the transform function, so both work on the same
    // shared set as this wrapper.
    result[result.length - 1] = new TransformedModelWorkspaceCodec(
      getLongPrefix() + "transformedModelCodec",
      getShortPrefix(),
      this::isTransformedModel,
      this::transformModel
    );
    return result;
  }

  @Override
  public final boolean isModelOfFormat(ILcdModel aModel) {
    // A model the wrapped format rejects is still accepted if it is identical (==) to a live
    // recorded transforming model.
    return super.isModelOfFormat(aModel) || isTransformedModel(aModel);
  }

  private boolean isTransformedModel(ILcdModel aModel) {
    return transformedModels.stream()
            .map(Reference::get)
            .filter(Objects::nonNull)
            .anyMatch(model -> model == aModel);
  }

  /**
   * Recurses through getOriginalModel until it reaches a model that is not an
   * ALcdTransformingModel.
   */
  private static ILcdModel unwrapTransformingModel(ILcdModel aModel) {
    if (aModel instanceof ALcdTransformingModel) {
      return unwrapTransformingModel(((ALcdTransformingModel) aModel).getOriginalModel());
    } else {
      return aModel;
    }
  }
}
