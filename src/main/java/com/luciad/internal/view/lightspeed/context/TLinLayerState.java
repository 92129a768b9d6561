package com.luciad.internal.view.lightspeed.context;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.lang.ref.WeakReference;

/**
 * Holds a set of cached informations related to a given layer.
 * 
 * <p>
 *   WARNING: this output cannot be used directly to build a {@link com.luciad.view.lightspeed.TLspContext} instances,
 *   as it may not be fully consistent with the current ViewState. One should instead use {@link TLinAsynchronousContext#get(com.luciad.view.lightspeed.layer.ILspLayer, com.luciad.view.lightspeed.ILspView)}.
 * </p>
 */
public final class TLinLayerState {
  //NB: we cannot guarantee that a given instance will fully match the current ViewState when called.

  private final WeakReference<ILspLayer> layerRef;
  private final ILcdModel model; //we're not supposed to modify the state of this model
  private final ILcdModelXYZWorldTransformation modelXYZWorldTransformation;
  private final ILcdModelReference fModelReference;

  /**
   * Creates a new TLinLayerState instance pointing to the given layer. The given parameters must
   * fulfill the specifications of {@link ILspLayer#getModel()}, {@link com.luciad.view.lightspeed.layer.ILspLayer#getModelXYZWorldTransformation(com.luciad.view.lightspeed.ILspView)}
   * and {@link com.luciad.model.ILcdModel#getModelReference()} respectively.
   *
   * @param aLayer                     a layer
   * @param aModel                     the given layer's model
   * @param aModelXYZWorldTransformation the XYZ model to world transformation matching this layer state
   * @param aModelReference              the model reference obtained from aModel
   */
  public TLinLayerState(ILspLayer aLayer, ILcdModel aModel, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdModelReference aModelReference) {
    // The layer is held weakly so that cached states do not keep a removed layer alive.
    layerRef = new WeakReference<ILspLayer>(aLayer);
    model = aModel;
    modelXYZWorldTransformation = aModelXYZWorldTransformation;
    fModelReference = aModelReference;
  }

  /**
   * Returns the corresponding {@link ILspLayer}
   *
   * @return the corresponding {@link ILspLayer}
   */
  public ILspLayer getLayer() {
    ILspLayer layer = layerRef.get();
    // getLayer returns null after the layer has been collected when assertions are disabled, and
    // fails when they are enabled.
    assert layer != null : "TLspLayerState#getLayer() should not be called after the layer has been gc'ed";
    return layer;
  }

  /**
   * Returns the corresponding {@link ILcdModelXYZWorldTransformation}
   *
   * @return the corresponding {@link ILcdModelXYZWorldTransformation}
   */
  public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation() {
    return modelXYZWorldTransformation;
  }

  /**
   * Returns the corresponding {@link ILcdModelReference}
   *
   * @return the corresponding {@link ILcdModelReference}
   */
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  /**
   * Returns the corresponding {@link ILcdModel}
   *
   * @return the corresponding {@link ILcdModel}
   */
  public ILcdModel getModel() {
    return model;
  }

  /**
   * Checks whether this layer state is compatible with the given view state.
   * @param aViewState a view state
   * @return true if this state instance is compatible with the given aViewState, false otherwise
   */
  public boolean isConsistentWithViewState(ViewState aViewState) {
    // A missing view state or missing transformation counts as consistent. Otherwise the world
    // references must be the same instance, compared with == rather than equals.
    return (aViewState == null 
            || modelXYZWorldTransformation == null 
            || modelXYZWorldTransformation .getXYZWorldReference() == aViewState.getWorldReference());
  }
}
