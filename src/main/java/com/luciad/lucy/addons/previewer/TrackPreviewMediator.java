package com.luciad.lucy.addons.previewer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.previewer.PreviewHelper.LayerFactory;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.realtime.TLcyCompositeSimulatorModelFactory;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.TLcdLayeredEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Links static layers on one map to preview simulator models and to the track layers shown for
 * them.
 */
final class TrackPreviewMediator {
  /**
   * A logger.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyPreviewAddOn.class);

  private final ILcyLucyEnv fLucyEnv;
  private final TLcyPreviewAddOn fPreviewAddOn;

  private final PreviewSimulatorManager simulatorModelManager;

  private final ILcyGenericMapComponent<? extends ILcdTreeLayered, ?> mapComponent;
  private final LayerFactory layerFactory;

  /**
   * This map and the next one are kept as inverses of each other for registered static layers.
   */
  private final Map<ILcdLayer, ILcdSimulatorModel> staticLayerToSimulatorModel = new HashMap<ILcdLayer, ILcdSimulatorModel>();
  private final Map<ILcdSimulatorModel, ILcdLayer> simulatorModelToStaticLayer = new HashMap<ILcdSimulatorModel, ILcdLayer>();
  /**
   * One entry per simulator model. The shared emptyTrackLayers list marks a model the filter
   * rejects.
   */
  private final Map<ILcdSimulatorModel, List<ILcdLayer>> simulatorModelToTrackLayers = new HashMap<ILcdSimulatorModel, List<ILcdLayer>>();
  /**
   * isRejected compares against this exact instance, so an ordinary empty list does not count as
   * rejected.
   */
  static final List<ILcdLayer> emptyTrackLayers = Collections.emptyList();
  /**
   * Set while this class adds or removes layers itself, so the layered listener ignores those
   * events.
   */
  private boolean updatingLayers = false;

  private final ILcdChangeListener changeListener = new ILcdChangeListener() {

    public void stateChanged(TLcdChangeEvent aChangeEvent) {
      if (fLucyEnv.getWorkspaceManager().isDecodingWorkspace()) {
        return;
      }
      refreshTrackLayers();
    }
  };

  /**
   * Creates a new mediator between the given "raw" layer, with preview simulator and preview data layers.
   * @param aLucyEnv the application environment.
   * @param aPreviewAddOn the add-on that holds the preview manager.
   * @param aSimulatorModelManager manages preview simulator models for an arbitrary number of mediators.
   * @param aMapComponent the map component for which to create a mediator.
   * @param aLayerFactory a factory for preview data layers.
   */
  TrackPreviewMediator(ILcyLucyEnv aLucyEnv,
                              TLcyPreviewAddOn aPreviewAddOn,
                              PreviewSimulatorManager aSimulatorModelManager,
                              ILcyGenericMapComponent<? extends ILcdTreeLayered, ?> aMapComponent,
                              LayerFactory aLayerFactory) {
    fLucyEnv = aLucyEnv;
    fPreviewAddOn = aPreviewAddOn;
    simulatorModelManager = aSimulatorModelManager;
    mapComponent = aMapComponent;
    layerFactory = aLayerFactory;
    registerChangeListener();
    addLayeredListenerToMainView();
    listenForMapRemoval();
  }

  private void registerChangeListener() {
    simulatorModelManager.getCompositeFilter().addChangeListener(changeListener);
  }

  private void addLayeredListenerToMainView() {
    mapComponent.getMainView().addLayeredListener(new ILcdLayeredListener() {
      public void layeredStateChanged(TLcdLayeredEvent e) {
        if (fLucyEnv.getWorkspaceManager().isDecodingWorkspace()) {
          return;
        }

        if (updatingLayers) {
          return;
        }

        if (!fPreviewAddOn.isApplicationPaneActive()) {
          return;
        }

        // Only these two event ids are handled; all others are ignored.
        switch (e.getID()) {
          case 5:
            ILcdLayer layer = e.getLayer();
            if (isTrackLayer(layer)) {
              removeTrackLayer(layer);
            }
            break;
          case 17:
            // Passing false drops only the bookkeeping; layers stay in the view.
            removeAll(false);
            break;
        }
      }
    });
  }

  private void listenForMapRemoval() {
    fLucyEnv.getCombinedMapManager().addMapManagerListener(new ILcyGenericMapManagerListener<ILcdView, ILcdLayer>() {
      @Override
      public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
        if (aMapManagerEvent.getId() == 1
            && aMapManagerEvent.getMapComponent() == mapComponent) {
          // Unregisters itself, so the cleanup runs once for this map component.
          fLucyEnv.getCombinedMapManager().removeMapManagerListener(this);
          removeAll(false);
        }
      }
    });
  }

  /**
   * Creates a preview simulator for the given layer.
   * @param aLayer a layer
   */
  void createSimulatorForLayer(ILcdLayer aLayer) {
    if (!fPreviewAddOn.isApplicationPaneActive()) {
      return;
    }
    TLcyCompositeSimulatorModelFactory simulatorModelFactory = new TLcyCompositeSimulatorModelFactory(fLucyEnv);
    ILcdModel model = aLayer.getModel();
    // Layers whose model the factory cannot simulate are skipped silently.
    if (simulatorModelFactory.canCreateSimulatorModel(model)) {
      registerLayer(simulatorModelFactory.createSimulatorModel(model), aLayer);
    }
  }

  /**
   * Registers the given "raw" layer, with the given preview simulator, and preview data layers.
   * @param aSimulatorModel a simulator model
   * @param aStaticLayer a static (raw) data layer.
   */
  void registerLayer(ILcdSimulatorModel aSimulatorModel, ILcdLayer aStaticLayer) {
    // The mismatch is only logged; the layer is registered anyway.
    warnIfStaticTrackModel(aStaticLayer.getModel(), aSimulatorModel);
    staticLayerToSimulatorModel.put(aStaticLayer, aSimulatorModel);
    simulatorModelToStaticLayer.put(aSimulatorModel, aStaticLayer);
    addSimulatorModel(aSimulatorModel);
  }

  void addSimulatorModel(final ILcdSimulatorModel aSimulatorModel) {
    simulatorModelManager.addSimulatorModel(aSimulatorModel);
    // Track layers are created later on the AWT thread. Until then the model has no track-layer
    // entry and isRejected returns false for it.
    TLcdAWTUtil.invokeLater(new Runnable() {
      public void run() {
        // will sort out whether or not to show data.
        List<ILcdLayer> trackLayers = createTrackLayers(aSimulatorModel);
        addTrackLayers(trackLayers);
      }
    });
  }

  void removeLayer(ILcdLayer aLayer, boolean aRemoveTrackLayer) {
    // only static "parent" layers are unregistered here.
    if (isStaticLayer(aLayer)) {
      // Layers that are not static are ignored, including track layers.
      unregisterLayer(staticLayerToSimulatorModel.get(aLayer), aLayer, aRemoveTrackLayer);
    }
  }

  /**
   * Removes the given preview simulator and/or static layer, together with its preview data layers.
   * @param aSimulatorModel a simulator model
   * @param aStaticLayer a static (raw) data layer
   * @param aRemoveTrackLayer true to also remove the track layer
   */
  void unregisterLayer(ILcdSimulatorModel aSimulatorModel, ILcdLayer aStaticLayer, boolean aRemoveTrackLayer) {
    // A null static layer is allowed; removeAll uses it for models that have track layers but no
    // static layer.
    if (aStaticLayer != null) {
      staticLayerToSimulatorModel.remove(aStaticLayer);
    }
    simulatorModelToStaticLayer.remove(aSimulatorModel);
    simulatorModelManager.removeSimulatorModel(aSimulatorModel);
    // The entry is removed even when aRemoveTrackLayer is false; those layers then stay in the
    // view untracked.
    List<ILcdLayer> trackLayers = simulatorModelToTrackLayers.remove(aSimulatorModel);
    if (aRemoveTrackLayer) {
      removeTrackLayers(trackLayers);
    }
  }

  /**
   * Checks whether a static data model is used as a track model for the given preview simulator,
   * as this causes <code>TLcyPreviewAddOn</code> to malfunction.  If this is the case, a warning
   * is logged.
   */
  private void warnIfStaticTrackModel(ILcdModel aModel, ILcdSimulatorModel aSimulatorModel) {
    ILcdModel[] trackModels = aSimulatorModel.getTrackModels();
    for (int i = 0; i < trackModels.length; i++) {
      ILcdModel trackModel = trackModels[i];
      if (trackModel == aModel) {
        LOGGER.warn("Track model at index[" + i + "] of simulator model[" + aSimulatorModel + "] == static data model[" + aModel + "].This causes the TLcyPreviewAddOn to malfunction.  Might want to use TLcyPreviewAddOn#addSimulatorModelNoLayers instead.", this);
      }
    }
  }

  private List<ILcdLayer> createTrackLayers(ILcdSimulatorModel aSimulatorModel) {
    // Create the track layers.
    List<ILcdLayer> trackLayers = new ArrayList<ILcdLayer>();
    if (simulatorModelManager.getCompositeFilter().accept(aSimulatorModel)) {
      ILcdModel[] trackModels = aSimulatorModel.getTrackModels();
      for (ILcdModel trackModel : trackModels) {
        trackLayers.addAll(layerFactory.createLayers(trackModel));
      }
    } else {
      // The sentinel is stored instead of a new empty list so the model counts as rejected.
      trackLayers = emptyTrackLayers;
    }
    simulatorModelToTrackLayers.put(aSimulatorModel, trackLayers);
    return trackLayers;
  }

  private void addTrackLayers(List<ILcdLayer> aTrackLayers) {
    // The previous value is restored rather than false, so a caller that already set the flag
    // keeps it set.
    boolean oldState = updatingLayers;
    updatingLayers = true;
    try {
      for (ILcdLayer trackLayer : aTrackLayers) {
        mapComponent.getMainView().getRootNode().addLayer(trackLayer);
      }
    } finally {
      updatingLayers = oldState;
    }
  }

  private void removeTrackLayers(final List<ILcdLayer> aTrackLayers) {
    // Null means the model had no track-layer entry.
    if (aTrackLayers == null) {
      return;
    }
    TLcdAWTUtil.invokeLater(new Runnable() {
      public void run() {
        // The flag is set inside the queued task because that is when the removal happens.
        boolean oldState = updatingLayers;
        updatingLayers = true;
        try {
          for (ILcdLayer trackLayer : aTrackLayers) {
            mapComponent.getMainView().getRootNode().removeLayer(trackLayer);
          }
        } finally {
          updatingLayers = oldState;
        }
      }
    });
  }

  private boolean isTrackLayer(ILcdLayer aLayer) {
    Collection<List<ILcdLayer>> values = simulatorModelToTrackLayers.values();
    for (List<ILcdLayer> trackLayers : values) {
      if (trackLayers.contains(aLayer)) {
        return true;
      }
    }
    return false;
  }

  private void removeTrackLayer(ILcdLayer aTrackLayer) {
    Collection<List<ILcdLayer>> values = simulatorModelToTrackLayers.values();
    for (List<ILcdLayer> trackLayers : values) {
      if (trackLayers.remove(aTrackLayer)) {
        return;
      }
    }
  }

  private boolean isStaticLayer(ILcdLayer aLayer) {
    return staticLayerToSimulatorModel.containsKey(aLayer);
  }

  void refreshTrackLayers() {
    Set<Map.Entry<ILcdSimulatorModel, List<ILcdLayer>>> entries =
            simulatorModelToTrackLayers.entrySet();
    // clone the entries set to avoid modification while iterating
    Set<Map.Entry<ILcdSimulatorModel, List<ILcdLayer>>> entriesClone
            = new HashSet<Map.Entry<ILcdSimulatorModel, List<ILcdLayer>>>();
    // The loop works on a copy because it writes back into the map.
    for (Map.Entry<ILcdSimulatorModel, List<ILcdLayer>> next : entries) {
      entriesClone.add(next);
    }
    for (Map.Entry<ILcdSimulatorModel, List<ILcdLayer>> next : entriesClone) {
      ILcdSimulatorModel simulatorModel = next.getKey();
      boolean validSimulatorModel = simulatorModelManager.getCompositeFilter().accept(simulatorModel);
      // Only a change between accepted and rejected does anything; a model whose state is
      // unchanged is left alone.
      if (validSimulatorModel && isRejected(simulatorModel)) {
        // Re-add track layers when the filters don't reject these simulator models anymore.
        List<ILcdLayer> trackLayers = createTrackLayers(simulatorModel);
        simulatorModelToTrackLayers.put(simulatorModel, trackLayers);
        addTrackLayers(trackLayers);
      } else if (!validSimulatorModel && !isRejected(simulatorModel)) {
        // Remove track layers if they were passing the filters
        List<ILcdLayer> currentTrackLayers = next.getValue();
        // The model is marked rejected immediately, while the layers themselves are removed later
        // on the AWT thread.
        simulatorModelToTrackLayers.put(simulatorModel, emptyTrackLayers);
        removeTrackLayers(currentTrackLayers);
      }
    }
  }

  /**
   * Stops listening to changes of the simulator model filter.
   */
  void dispose() {
    simulatorModelManager.getCompositeFilter().removeChangeListener(changeListener);
  }

  /**
   * Removes all the preview simulator models currently maintained by this mediator together with any
   * layers associated with these preview simulator models.
   * @param aRemoveLayersFromView true to also remove the layers from the view.
   */
  void removeAll(boolean aRemoveLayersFromView) {
    // Each pass removes the key it picked, so the loop ends once the map is empty.
    while (!staticLayerToSimulatorModel.isEmpty()) {
      removeLayer(staticLayerToSimulatorModel.entrySet().iterator().next().getKey(), aRemoveLayersFromView);
    }
    // Handles simulator models that have track layers but no static layer.
    while (!simulatorModelToTrackLayers.isEmpty()) {
      unregisterLayer(simulatorModelToTrackLayers.entrySet().iterator().next().getKey(), null, aRemoveLayersFromView);
    }
  }

  /**
   * Registers preview simulator models and preview data layers for each of the currently visible "raw" layers.
   * First removes all existing preview simulator models and preview data layers.
   */
  void init() {
    // Passing true also takes the old track layers out of the view before new simulators are
    // created.
    removeAll(true);
    boolean oldValue = updatingLayers;
    // The layer list is read before any track layers are added, and those are added later anyway,
    // so the loop covers only layers already in the view.
    List<ILcdLayer> allLayers = TLcdLayerTreeNodeUtil.getLayers(mapComponent.getMainView().getRootNode());
    updatingLayers = true;
    try {
      for (ILcdLayer layer : allLayers) {
        createSimulatorForLayer(layer);
      }
    } finally {
      updatingLayers = oldValue;
    }
  }

  void restoreLayers(ILcdLayer aStaticLayer, ILcdSimulatorModel aSimulatorModel, List<ILcdLayer> aTrackLayers) {
    TLinCheck.checkTrue(fLucyEnv.getWorkspaceManager().isDecodingWorkspace(), "Method may only be called during workspace decoding");
    if (aStaticLayer != null) {
      staticLayerToSimulatorModel.put(aStaticLayer, aSimulatorModel);
      simulatorModelToStaticLayer.put(aSimulatorModel, aStaticLayer);
    }
    // The list is copied, so it is never the sentinel and the model is not treated as rejected,
    // even when the list is empty.
    simulatorModelToTrackLayers.put(aSimulatorModel, new ArrayList<ILcdLayer>(aTrackLayers));
  }

  Map<ILcdLayer, ILcdSimulatorModel> getStaticLayerMap() {
    TLinCheck.checkTrue(fLucyEnv.getWorkspaceManager().isEncodingWorkspace(), "Method may only be called during workspace encoding");
    // The live map is returned, not a copy.
    return staticLayerToSimulatorModel;
  }

  Map<ILcdSimulatorModel, List<ILcdLayer>> getTrackLayerMap() {
    TLinCheck.checkTrue(fLucyEnv.getWorkspaceManager().isEncodingWorkspace() || fLucyEnv.getWorkspaceManager().isDecodingWorkspace(),
              "Method may only be called during workspace encoding or decoding");
    return simulatorModelToTrackLayers;
  }

  /**
   * Returns the map component for which this mediator is created.
   * @return the map component for which this mediator is created.
   */
  ILcyGenericMapComponent<? extends ILcdTreeLayered, ?> getMapComponent() {
    return mapComponent;
  }

  void restoreState(Map<ILcdLayer, ILcdSimulatorModel> aStaticLayerToSimulatorModelMap, Map<ILcdSimulatorModel, List<ILcdLayer>> aSimulatorModelToTrackLayersMap) {
    TLinCheck.checkTrue(fLucyEnv.getWorkspaceManager().isDecodingWorkspace(), "Method may only be called during workspace decoding");
    staticLayerToSimulatorModel.clear();
    simulatorModelToStaticLayer.clear();
    simulatorModelToTrackLayers.clear();
    for (Map.Entry<ILcdLayer, ILcdSimulatorModel> entry : aStaticLayerToSimulatorModelMap.entrySet()) {
      staticLayerToSimulatorModel.put(entry.getKey(), entry.getValue());
      simulatorModelToStaticLayer.put(entry.getValue(), entry.getKey());
    }
    for (Map.Entry<ILcdSimulatorModel, List<ILcdLayer>> entry : aSimulatorModelToTrackLayersMap.entrySet()) {
      // The lists are stored as given, unlike restoreLayers, which copies them.
      simulatorModelToTrackLayers.put(entry.getKey(), entry.getValue());
    }
  }

  boolean isRejected(ILcdSimulatorModel aSimulatorModel) {
    // Compared by identity. A model with no entry yields null and is not rejected.
    return simulatorModelToTrackLayers.get(aSimulatorModel) == emptyTrackLayers;
  }

  /**
   * Looks up the preview simulator model that corresponds to the given layer, or null if no there is no
   * such layer being maintained by the mediator.
   * @param aLayer a layer
   * @return a preview or null
   */
  ILcdSimulatorModel findSimulatorModel(ILcdLayer aLayer) {
    // First check for a static layer.
    ILcdSimulatorModel simulatorModel = staticLayerToSimulatorModel.get(aLayer);
    if (simulatorModel != null) {
      // found a static layer.
      return simulatorModel;
    }
    // Next check for a preview data layer.
    Set<Map.Entry<ILcdSimulatorModel, List<ILcdLayer>>> entries = simulatorModelToTrackLayers.entrySet();
    // Reached only when the layer is not a static layer, so static layers take precedence.
    for (Map.Entry<ILcdSimulatorModel, List<ILcdLayer>> next : entries) {
      List<ILcdLayer> layers = next.getValue();
      if (layers.contains(aLayer)) {
        return next.getKey();
      }
    }

    return null;
  }

  /**
   * Looks up the static layer that corresponds to the given preview simulator model, or null if no there is no
   * such preview being maintained by the mediator.
   * @param aSimulatorModel a preview
   * @return the corresponding layer or null if there is none.
   */
  ILcdLayer getStaticLayer(ILcdSimulatorModel aSimulatorModel) {
    // Null for a model that has no static layer, such as one restored with only track layers.
    return simulatorModelToStaticLayer.get(aSimulatorModel);
  }


}
