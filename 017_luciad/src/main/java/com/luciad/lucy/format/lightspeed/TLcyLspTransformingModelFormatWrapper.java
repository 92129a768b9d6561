package com.luciad.lucy.format.lightspeed;

import com.luciad.lucy.format.TLcyTransformingModelFormatWrapper;
import com.luciad.model.ILcdModel;
import com.luciad.model.transformation.ALcdTransformingModel;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.util.Collection;

/**
 * <p>
 *   Format wrapper that uses a {@link TLcyTransformingModelFormatWrapper} to transform the
 *   original model into a {@link ALcdTransformingModel}.
 * </p>
 * <p>
 *   If the resulting model is a {@link ALcdTransformingModel}, the layer factory
 *   <code>transformedLayerFactory</code> will be used. If not, the layer factory of the wrapped
 *   format will be used.
 * </p>
 */
public class TLcyLspTransformingModelFormatWrapper extends ALcyLspFormatWrapper {

  private final TLcyTransformingModelFormatWrapper transformingWrapper;
  private final ILspLayerFactory transformedLayerFactory;

  /**
   * Creates a new format wrapper.
   * @param aFormat the format to which this wrapper applies
   * @param aGXYFormatWrapper the format wrapper that will be used to transform the original model
   * @param aTransformedModelLayerFactory the layer factory that will be used to create layers for
   *                                      transforming models
   */
  public TLcyLspTransformingModelFormatWrapper(
      ALcyLspFormat aFormat,
      TLcyTransformingModelFormatWrapper aGXYFormatWrapper,
      ILspLayerFactory aTransformedModelLayerFactory) {
    super(aFormat);
    transformingWrapper = aGXYFormatWrapper;
    transformedLayerFactory = aTransformedModelLayerFactory;
  }

  @Override
  public final ILspLayerFactory createLayerFactory() {
    // The delegate is created once per factory, not once per call, and is shared by both methods
    // below.
    ILspLayerFactory delegate = super.createLayerFactory();
    return new ILspLayerFactory() {
      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        return delegate.canCreateLayers(aModel);
      }

      @Override
      public Collection<ILspLayer> createLayers(ILcdModel aModel) {
        // While a workspace is being decoded, the model is used as is and not transformed.
        ILcdModel model;
        if (getLucyEnv().getWorkspaceManager().isDecodingWorkspace()) {
          model = aModel;
        } else {
          ILcdModel unpackedModel = unwrapModel(aModel);
          model = transformingWrapper.transformModel(unpackedModel);
        }
        // The original aModel, not the transformed one, goes to the delegate, so a transform that
        // yields no ALcdTransformingModel leaves the wrapped format's layer creation unaffected.
        return model instanceof ALcdTransformingModel ?
               transformedLayerFactory.createLayers(model) :
               delegate.createLayers(aModel);
      }
    };
  }

  @Override
  public final boolean canHandleModel(ILcdModel aModel) {
    // Accepts models the wrapped format handles as well as those the transforming wrapper
    // recognises as its own, so layers for either kind count as belonging to this format.
    return super.canHandleModel(aModel) || transformingWrapper.isModelOfFormat(aModel);
  }

  @Override
  public final boolean isLayerOfFormat(ILspLayer aLayer) {
    // The null check guards getModel; the layer is then claimed through its model via
    // canHandleModel.
    return super.isLayerOfFormat(aLayer) || aLayer != null && canHandleModel(aLayer.getModel());
  }

  /**
   * Strips every ALcdTransformingModel layer recursively, so a model wrapped twice or more still
   * yields the innermost original; a non-transforming model is returned unchanged.
   */
  private static ILcdModel unwrapModel(ILcdModel aModel) {
    return aModel instanceof ALcdTransformingModel ? unwrapModel(((ALcdTransformingModel) aModel).getOriginalModel()) : aModel;
  }

}
