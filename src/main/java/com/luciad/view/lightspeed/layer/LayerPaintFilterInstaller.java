/*
 * Connects ALspLayer's package-private state to the internal view code through the
 * LayerAccessors.LayerAccessor callbacks. getLayerAndViewState returns the layer and view state
 * pair cached in a transformation holder, or builds a new pair when no holder has one. willPaint2
 * asks the layer's paint predicate, and setAccessor installs that predicate on the layer.
 */
package com.luciad.view.lightspeed.layer;

import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.view.lightspeed.context.TLinLayerState;
import com.luciad.internal.view.lightspeed.context.ViewState;
import com.luciad.internal.view.lightspeed.layer.LayerAccessors;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * The accessor that {@link ALspLayer} registers with {@link LayerAccessors} when it is loaded: it gives the
 * internal view code the paint predicate of a layer and the layer state per view, kept by the layer's
 * transformation holders.
 */
class LayerPaintFilterInstaller implements LayerAccessors.LayerAccessor {

  @Override
  public TLcdPair<TLinLayerState, ViewState> getLayerAndViewState(ALspLayer aLayer, ILspView aView) {
    // Holding the lock on fCurrentViews keeps the membership check and the holder fetch consistent
    // with each other.
    synchronized (aLayer.fCurrentViews) {
      // A null view selects the model-level holder. A view that is not in fCurrentViews gets no
      // holder, even if fViewTransformers still maps it.
      LayerTransformationHolder holder = aView == null ? aLayer.fModelTransformer :
                                         aLayer.fCurrentViews.contains(aView) ? aLayer.fViewTransformers.get(aView) : null;
      // A holder can exist without an entry; in that case the pair is built below, like for an
      // unregistered view.
      TLcdPair<TLinLayerState, ViewState> entry = holder == null ? null : holder.getTransformationEntry();
      if (entry != null) {
        return entry;
      }
    }
    // The view is not registered with the layer: the state is taken from the view as it is now.
    ViewState viewState = aView.getServices() instanceof ILinInternalViewServices ?
                          ((ILinInternalViewServices) aView.getServices()).getViewStateUpdater().getValidState() : null;
    // The pair is built from the layer's model as it is now; a layer without a model gets a null
    // model reference.
    ILcdModel model = aLayer.getModel();
    ILcdModelReference modelReference = model == null ? null : model.getModelReference();
    // This pair is new on every call and is not stored in a holder, so the next call builds it
    // again.
    return new TLcdPair<>(new TLinLayerState(aLayer, model, aLayer.getModelXYZWorldTransformation(aView), modelReference), viewState);
  }

  @Override
  public boolean willPaint2(ALspLayer aLayer, ILcdGLDrawable aDrawable, TLspPaintPhase aPhase, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView) {
    // The layer's own rule: without a paint predicate every paint representation state is painted.
    LayerAccessors.PaintPredicate predicate = aLayer.fPaintFilter;
    // The predicate is read once into a local, so a concurrent setAccessor cannot replace it
    // between the null check and the call.
    return predicate == null || predicate.willPaint(aDrawable, aPhase, aPaintRepresentationState, aView);
  }

  @Override
  public void setAccessor(ALspLayer aLayer, LayerAccessors.PaintPredicate aPredicate) {
    // This replaces any earlier predicate; passing null makes every state paint again.
    aLayer.fPaintFilter = aPredicate;
  }
}
