/*
 * Connects a TLcyPreviewAddOn to one map component through a C delegate, to which most methods
 * forward. One constructor creates the delegate from the map component and a layer lister. The
 * other, allowed only while a workspace is being decoded, reuses an existing delegate. Both add
 * the y listener to the add-on, which dispose removes again, and add a new z to the map's main
 * view.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.k.e;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Binds a TLcyPreviewAddOn to the previewer delegate of a single map component.
 */
final class PreviewAddOnBinding {

  final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  final C delegate;
  final TLcyPreviewAddOn addOn;

  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcyPreviewAddOn.class);

  /**
   * A single instance is kept in a field so that dispose removes the same listener the constructor
   * added.
   */
  private final PropertyChangeListener listener = new y(this);

  /**
   * This constructor creates the delegate and does the binding. The map component can't be null.
   */
  PreviewAddOnBinding(Q aQ,
                      com.luciad.lucy.ILcyLucyEnv aLucyEnv,
                      TLcyPreviewAddOn aTLcyPreviewAddOn,
                      ILcyGenericMapComponent<? extends com.luciad.view.y, ?> aMapComponent,
                      com.luciad.internal.lucy.addons.x.g aViewLister) {
    addOn = aTLcyPreviewAddOn;

    delegate = new C(aLucyEnv, aTLcyPreviewAddOn, aQ, aMapComponent, aViewLister);

    aTLcyPreviewAddOn.addPropertyChangeListener(listener);

    lucyEnv = aLucyEnv;
    registerLayerListener(aMapComponent.getMainView());
  }

  PreviewAddOnBinding(C aSimulatorPreviewerDelegatee,
                      com.luciad.lucy.ILcyLucyEnv aLucyEnv,
                      TLcyPreviewAddOn aTLcyPreviewAddOn) {

    // checkTrue fails outside workspace decoding, so this path only rebuilds a binding from a
    // delegate obtained while decoding.
    com.luciad.internal.lucy.util.f.checkTrue(
        aLucyEnv.getWorkspaceManager().isDecodingWorkspace(),
        "Method may only be called during workspace decoding"
    );
    addOn = aTLcyPreviewAddOn;
    lucyEnv = aLucyEnv;
    delegate = aSimulatorPreviewerDelegatee;
    aTLcyPreviewAddOn.addPropertyChangeListener(listener);

    // The cast assumes the map component's getMainView() returns a com.luciad.view.ILcdLayered.
    registerLayerListener((com.luciad.view.ILcdLayered) aSimulatorPreviewerDelegatee.getMapComponent().getMainView());
  }

  // Register additional listeners

  private void registerLayerListener(com.luciad.view.ILcdLayered aLayerRegistry) {
    aLayerRegistry.a(new z(this));
  }

  // Delegation ----------------------------------

  ILcyGenericMapComponent<? extends com.luciad.view.y, ?> getMapComponent() {
    return delegate.getMapComponent();
  }

  e getModelForLayer(ILcdLayer aLayer) {
    return delegate.bE(aLayer);
  }

  ILcdLayer getLayerForModel(e aModel) {
    return delegate.canGetStyle(aModel);
  }

  void updateLayers() {
    delegate.fCx();
  }

  void dispose() {
    delegate.dispose();
    addOn.removePropertyChangeListener(listener);
  }

  void init() {
    delegate.init();
  }

  // Workspace

  C getDelegate() {
    // The delegate can only be read during encoding, which pairs with the second constructor
    // accepting one only during decoding.
    com.luciad.internal.lucy.util.f.checkTrue(
        lucyEnv.getWorkspaceManager().isEncodingWorkspace(),
        "Method may only be called during workspace encoding"
    );
    return delegate;
  }

  void putLayersForModel(ILcdLayer aTrackLayer, e aSimulatorModel, List<ILcdLayer> aLayers) {
    delegate.a(aTrackLayer, aSimulatorModel, aLayers);
  }
}
