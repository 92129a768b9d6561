/*
 * Keeps a pair for one layer and optionally one view: a layer state holding the model, its model
 * reference and a model-to-world transformation, and the view state that layer state was built
 * against. With a view, the constructor seeds the pair from the view state updater's current valid
 * state. It also registers a listener, so later view states arrive through updateWorldReference.
 * Without a view, only a model-based state with no transformation is built. Model events arrive
 * through onModelChanged. The layer and the view are held weakly, and detachView unregisters the
 * listener while the view is still reachable.
 */
package com.luciad.view.lightspeed.layer;

import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.view.lightspeed.TLinViewFriendly;
import com.luciad.internal.view.lightspeed.context.TLinLayerState;
import com.luciad.internal.view.lightspeed.context.ViewState;
import com.luciad.internal.view.lightspeed.context.ViewStateUpdater;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.ILspView;

import java.lang.ref.WeakReference;

/**
 * Holds a model - world transformation and updates it when the model reference changes, or the view transformation changes.
 */
class LayerTransformationHolder {

  private final WeakReference<ALspLayer> fLayerRef;
  private final WeakReference<ILspView> fViewRef;

  private TLcdPair<TLinLayerState, ViewState> fTransformationEntry;
  private final LayerViewChangeListener fViewChangeListener = new LayerViewChangeListener(this);

  LayerTransformationHolder(ALspLayer aLayer, com.luciad.model.ILcdModel aModel, ILspView aView) {
    fLayerRef = new WeakReference<>(aLayer);

    if (aView != null) {
      fViewRef = new WeakReference<>(aView);

      ViewStateUpdater handler = ((ILinInternalViewServices) aView.getServices()).getViewStateUpdater();
      updateWorldReference(handler.getValidState());
      handler.addChangeListener(fViewChangeListener);
    } else {
      fViewRef = null;
      updateModelReference(aModel);
    }
  }

  void onModelChanged(TLcdModelChangedEvent aEvent) {
    TLinLayerState modelEntry = fTransformationEntry == null ? null : fTransformationEntry.getKey();
    ILcdModelReference oldModelRef = modelEntry == null ? null : modelEntry.getModelReference();

    // References are compared by identity, so a different but equal reference instance still
    // triggers a rebuild. Before any entry exists, oldModelRef is null and any model with a
    // non-null reference rebuilds.
    if (oldModelRef != aEvent.getModel().getModelReference()) {
      updateModelReference(aEvent.getModel());
    }
  }

  void updateModelReference(com.luciad.model.ILcdModel aModel) {
    ALspLayer layer = fLayerRef.get();
    if (layer == null) {
      return;
    }

    // The current view state is carried over unchanged, so only the layer-state half of the pair
    // is replaced. When no view state exists, it stays null and the new state gets no
    // transformation.
    ViewState viewEntry = fTransformationEntry == null ? null : fTransformationEntry.getValue();
    TLinLayerState transformEntry = createTransformation(layer, aModel, viewEntry);

    fTransformationEntry = new TLcdPair<>(transformEntry, viewEntry);
  }

  final void updateWorldReference(ViewState aViewEntry) {
    ALspLayer layer = fLayerRef.get();
    if (layer == null) {
      return;
    }

    ILspView view = aViewEntry == null ? null : aViewEntry.getView();

    TLinViewFriendly.assertCurrentThread(view, "");

    TLinLayerState modelEntry = fTransformationEntry == null ? null : fTransformationEntry.getKey();

    // The existing layer state is reused when it still matches the new view state. Otherwise it is
    // rebuilt from the layer's current model.
    if (modelEntry == null || !modelEntry.isConsistentWithViewState(aViewEntry)) {
      com.luciad.model.ILcdModel model = layer.getModel();
      modelEntry = createTransformation(layer, model, aViewEntry);
    }

    fTransformationEntry = new TLcdPair<>(modelEntry, aViewEntry);
  }

  private TLinLayerState createTransformation(ALspLayer aLayer, com.luciad.model.ILcdModel aModel, ViewState aViewEntry) {
    if (aViewEntry != null) {
      ILcdModelReference modelReference = modelReferenceOf(aModel);
      // A null model, or a model without a reference, yields a null transformation, while the
      // model is still recorded in the state.
      ILcdModelXYZWorldTransformation transformation =
          modelReference == null ? null : aLayer.createModelXYZWorldTransformation(modelReference, aViewEntry.getWorldReference(), aViewEntry.getView());
      return new TLinLayerState(aLayer, aModel, transformation, modelReference);

    } else {
      ILcdModelReference modelReference = modelReferenceOf(aModel);
      return new TLinLayerState(aLayer, aModel, null, modelReference);
    }
  }

  private static ILcdModelReference modelReferenceOf(com.luciad.model.ILcdModel aModel) {
    return aModel == null ? null : aModel.getModelReference();
  }

  public TLcdPair<TLinLayerState, ViewState> getTransformationEntry() {
    return fTransformationEntry;
  }

  /**
   * Detaches the view from this holder so the view can be garbage collected.
   */
  public void detachView() {
    ILspView view = fViewRef == null ? null : fViewRef.get();
    if (view != null) {
      fViewRef.clear();
      ((ILinInternalViewServices) view.getServices()).getViewStateUpdater().removeChangeListener(fViewChangeListener);
    }
  }
}
