package com.luciad.internal.view.core.context;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.lang.ref.WeakReference;

/**
 * Represents the layer-related state of a layer view.
 */
public final class LayerState {

  // The referred layer.
  private final WeakReference<ILspLayer> layerRef;

  // The model of the referred layer.
  private final ILcdModel model;

  // The model-to-world transformation of the layer, as used in the referred layer view.
  private final ILcdModelXYZWorldTransformation transformation;

  // The model reference of the given model (and layer).
  private final ILcdModelReference modelReference;

  /**
   * Creates a layer state.
   *
   * @param aLayer          a layer
   * @param aModel          the model of the layer
   * @param aTransformation the current model-to-world transformation of the layer
   * @param aModelReference the model reference of the layer or the model
   */
  public LayerState(ILspLayer aLayer, ILcdModel aModel, ILcdModelXYZWorldTransformation aTransformation, ILcdModelReference aModelReference) {
    // The layer is held weakly, so a state never keeps it in memory. Model, transformation and
    // model reference are held strongly, exactly as passed.
    layerRef = new WeakReference<ILspLayer>(aLayer);
    model = aModel;
    transformation = aTransformation;
    modelReference = aModelReference;
  }

  /**
   * Returns the referred layer. The layer can not be null, so this method must only be invoked when the layer is expected to still
   * reside in memory.
   */
  public ILspLayer getLayer() {
    ILspLayer layer = layerRef.get();
    // With assertions off, this returns null once the layer has been collected.
    assert (layer != null) : "TLspLayerState#getLayer() should not be called after the layer has been gc'ed";
    return layer;
  }

  /**
   * Returns the model-to-world transformation that was valid for the referred layer at the construction of
   * this state.
   */
  public ILcdModelXYZWorldTransformation getTransformation() {
    return transformation;
  }

  /**
   * Returns the model reference of the referred model at the construction of this state.
   */
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Returns the model of the referred layer at the construction of this state.
   */
  public ILcdModel getModel() {
    return model;
  }

  /**
   * @return {@code true} if this instance is compatible with the given {@link ViewState}; {@code false} otherwise.
   */
  public boolean isCompatible(ViewState aViewState) {
    // Compatible when either side is unknown (null view state or null transformation), or when
    // both use the very same world reference instance. Equal but distinct references do not count.
    return aViewState == null || transformation == null || transformation.getXYZWorldReference() == aViewState.getWorldReference();
  }
}
