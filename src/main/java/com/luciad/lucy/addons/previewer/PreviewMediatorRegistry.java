/*
 * Keeps one PreviewMediator per generic map component in a HashMap. Map-added and map-removed
 * listeners create or dispose mediators, but only outside workspace decoding. When decoding
 * starts, every mediator is disposed and the map is cleared. When it ends, mediators are created
 * for components that lack one, and every mediator is reset. A mediator exists only if some
 * PreviewHelper service supports the component, and the lookup methods search the registered
 * mediators.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.previewer.PreviewHelper;
import com.luciad.internal.lucy.gui.ComponentTreeUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.util.TLcdPair;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages the mediators of a single application.
 */
final class PreviewMediatorRegistry {

  private final Map<ILcyGenericMapComponent<?, ?>, PreviewMediator> mediators = new HashMap<ILcyGenericMapComponent<?, ?>, PreviewMediator>();
  private final ILcyLucyEnv fLucyEnv;
  private final PreviewSimulatorManager simulatorModelManager;
  private final TLcyPreviewAddOn fPreviewAddOn;

  PreviewMediatorRegistry(ILcyLucyEnv aLucyEnv, PreviewSimulatorManager aSimulatorModelManager, TLcyPreviewAddOn aPreviewAddOn) {
    fLucyEnv = aLucyEnv;
    simulatorModelManager = aSimulatorModelManager;
    fPreviewAddOn = aPreviewAddOn;

    fLucyEnv.getCombinedMapManager().addMapManagerListener(ILcyGenericMapManagerListener.onMapAdded(this::onMapComponentAdded), true);
    fLucyEnv.getCombinedMapManager().addMapManagerListener(ILcyGenericMapManagerListener.onMapRemoved(this::onMapComponentRemoved));

    fLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(ILcyWorkspaceManagerListener.onDecodingStarted(this::disposeMediators));
    fLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(ILcyWorkspaceManagerListener.onDecodingEnded(ComponentTreeUtil.wrapInvokeAndWait(this::addMissingMediators)));
    // Once decoding has ended, let every mediator refresh its track layers.
    fLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(
            ILcyWorkspaceManagerListener.onDecodingEnded(
                    ComponentTreeUtil.wrapInvokeAndWait(
                            () -> mediators.values().forEach(PreviewMediator::reset)
                    )
            )
    );
  }

  /**
   * Called after a workspace is decoded. Makes sure mediators are added to existing map components.
   */
  private void addMissingMediators() {
    // This reuses the map-added path, so a component that no PreviewHelper supports is still left
    // without a mediator.
    fLucyEnv.getCombinedMapManager().getMapComponents().stream()
            .filter(mapComponent -> !mediators.containsKey(mapComponent))
            .forEach(this::onMapComponentAdded);
  }

  /**
   * Called before decoding: get rid of the current mediators.
   */
  private void disposeMediators() {
    // Disposal and clearing run synchronously on the AWT thread, so no stale mediator is left in
    // the map once this returns.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        mediators.values().forEach(PreviewMediator::dispose);
        mediators.clear();
      }
    });
  }

  private void onMapComponentAdded(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    // Map changes during decoding are ignored here; addMissingMediators catches up once decoding
    // ends.
    if (fLucyEnv.getWorkspaceManager().isDecodingWorkspace()) {
      return;
    }

    PreviewMediator mediator = createMediator(aMapComponent);
    if (mediator == null) {
      return;
    }
    putMediator(mediator, aMapComponent);

    // If the pane is inactive, the mediator is still registered but not initialized.
    if (fPreviewAddOn.isApplicationPaneActive()) {
      mediator.init();
    }
  }

  private void onMapComponentRemoved(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    if (fLucyEnv.getWorkspaceManager().isDecodingWorkspace()) {
      return;
    }
    // remove returns null for a component that never got a mediator (an unsupported one, for
    // example), so dispose is skipped.
    PreviewMediator mediator = mediators.remove(aMapComponent);
    if (mediator != null) {
      mediator.dispose();
    }
  }

  void putMediator(PreviewMediator aMediator, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    // A second put for the same component replaces the earlier entry in the map.
    mediators.put(aMapComponent, aMediator);
  }

  PreviewMediator createMediator(ILcyGenericMapComponent<?, ?> aMapComponent) {
    // A null helper means no registered service supports this component, and the caller then skips
    // registration.
    PreviewHelper util = findUtil(aMapComponent, fLucyEnv);
    if (util == null) {
      return null;
    }
    return new PreviewMediator(simulatorModelManager, fLucyEnv, fPreviewAddOn, (ILcyGenericMapComponent) aMapComponent, util.getLayerFactory());
  }

  Map<ILcyGenericMapComponent<?, ?>, PreviewMediator> getMediators() {
    // The view is backed by the live map, so callers see later additions and removals but cannot
    // change the map.
    return Collections.unmodifiableMap(mediators);
  }

  ILcdSimulatorModel getSimulatorModel(ILcdLayer aLayer, ILcyGenericMapComponent<?, ?> aMapComponent) {
    // Null here means the component has no mediator, either because it is unsupported or because
    // decoding cleared the map.
    PreviewMediator mediator = mediators.get(aMapComponent);
    if (mediator != null) {
      return mediator.getSimulatorModel(aLayer);
    }
    return null;
  }

  TLcdPair<ILcdLayer, ILcyGenericMapComponent<?, ?>> findLayer(ILcdSimulatorModel aSimulatorModel) {
    // The first mediator whose getLayer result is non-null wins; HashMap iteration order is
    // unspecified, so if several match, which one is returned is not fixed.
    for (Map.Entry<ILcyGenericMapComponent<?, ?>, PreviewMediator> e : mediators.entrySet()) {
      ILcdLayer layer = e.getValue().getLayer(aSimulatorModel);
      if (layer != null) {
        return new TLcdPair<ILcdLayer, ILcyGenericMapComponent<?, ?>>(layer, e.getKey());
      }
    }
    return null;
  }

  static PreviewHelper findUtil(ILcyGenericMapComponent<?, ?> aMapComponent,
                                ILcyLucyEnv aLucyEnv) {
    // Services are tried in list order and the first that supports the component is used; an empty
    // list gives null.
    List<PreviewHelper> services = aLucyEnv.getServices(PreviewHelper.class);
    for (PreviewHelper util : services) {
      if (util.isSupportedMapComponent(aMapComponent)) {
        return util;
      }
    }
    return null;
  }

}
