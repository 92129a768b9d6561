/*
 * Links static data layers on one map component to simulator models, and shows each model's track
 * layers in the main view while the preview filter accepts that model. Three maps hold the state:
 * static layer to model, model back to static layer, and model to its track layers. In the last
 * map, the shared NO_TRACK_LAYERS list marks a model the filter rejects. Track layers are added
 * directly by addLayers, while removals are queued with TLcdAWTUtil.invokeLater. In both cases the
 * updating flag is raised so the view listener ignores the previewer's own changes. The listeners
 * registered in the constructor call back into refreshAll, removeTrackLayer and removeAll, and the
 * codec reads or restores the maps only during workspace encoding or decoding.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.gui.TLcdAWTUtil;
import static com.luciad.internal.lucy.util.Checks.checkTrue;

import com.luciad.internal.lucy.addons.timerange.ViewLister;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.simulation.SimulatorModelFactory;
import com.luciad.model.ILcdModel;
import com.luciad.simulation.SimulatorModel;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.ModelResultFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SimulatorPreviewer {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcyPreviewAddOn.class);
  final ILcyLucyEnv workspace;
  final TLcyPreviewAddOn addOn;
  private final PreviewRegistry previewFilter;
  final ILcyGenericMapComponent<? extends ILcdView, ?> mapComponent;
  private final ViewLister trackLayerProvider;
  /**
   * Keyed by static data layer despite its name; modelsByLayer holds the inverse.
   */
  private final Map<ILcdLayer, SimulatorModel> layersByModel = new HashMap<ILcdLayer, SimulatorModel>();
  private final Map<SimulatorModel, ILcdLayer> modelsByLayer = new HashMap<SimulatorModel, ILcdLayer>();
  /**
   * A model is absent here until its queued RefreshTrackLayersTask runs; hasNoTrackLayers then
   * reports false, since null is not the marker.
   */
  private final Map<SimulatorModel, List<ILcdLayer>> trackLayersByModel = new HashMap<SimulatorModel, List<ILcdLayer>>();
  /**
   * An immutable marker compared by identity; a distinct empty list, as from a filtered-in model
   * with no track models, does not count as the marker.
   */
  static final List<ILcdLayer> NO_TRACK_LAYERS = Collections.emptyList();
  /**
   * Save-and-restore around each use lets nested updates keep the flag raised.
   */
  boolean updating = false;
  private final ILcdChangeListener filterListener = new FilterChangeListener(this);

  SimulatorPreviewer(ILcyLucyEnv aWorkspace, TLcyPreviewAddOn aAddOn, PreviewRegistry aFilter,
                     ILcyGenericMapComponent<? extends ILcdView, ?> mapComponent, ViewLister aTrackLayerProvider) {
    this.workspace = aWorkspace;
    this.addOn = aAddOn;
    this.previewFilter = aFilter;
    this.mapComponent = mapComponent;
    this.trackLayerProvider = aTrackLayerProvider;
    // Registers the filter, view and map-manager listeners, so every constructed previewer,
    // including decoded ones, starts reacting at once.
    registerFilterListener();
    addLayerListener();

    addMapComponentListener();
  }

  private void registerFilterListener() {
    previewFilter.getFilter().addChangeListener(filterListener);
  }

  private void addLayerListener() {
    mapComponent.getMainView().addLayeredStateListener(new LayerEventListener(this));
  }

  private void addMapComponentListener() {
    workspace.getMapManager().addMapManagerListener(new MapComponentListener(this));
  }

  void createSimulatorFor(ILcdLayer aLayer) {
    // Does nothing while the application pane is inactive; layers whose model the factory can't
    // handle are ignored.
    if (!addOn.isApplicationPaneActive()) {
      return;
    }
    SimulatorModelFactory smFactory = new SimulatorModelFactory(workspace);
    ILcdModel model = aLayer.getModel();
    if (smFactory.canCreateFor(model)) {
      addLayerPair(smFactory.createSimulatorModel(model), aLayer);
    }
  }

  /**
   * Registers the specified model and layer.
   *
   * @param aModel the model.
   * @param aLayer the layer associated with the given model.
   */
  void addLayerPair(SimulatorModel aModel, ILcdLayer aLayer) {
    // Only logs a warning when the static layer's model is also one of the simulator's track
    // models; registration still proceeds.
    checkTrackModels(aLayer.getModel(), aModel);
    layersByModel.put(aLayer, aModel);
    modelsByLayer.put(aModel, aLayer);
    refreshTrackLayers(aModel);
  }

  /**
   * Adds the model to the filter and updates the track layer list for this model.
   *
   * @param aModel the model to apply/update track layers for.
   */
  void refreshTrackLayers(SimulatorModel aModel) {
    this.previewFilter.addModel(aModel);
    // The filter registration happens at once, but computing and adding the track layers is
    // deferred to the AWT thread.
    TLcdAWTUtil.invokeLater(new RefreshTrackLayersTask(this, aModel));
  }

  /**
   * Removes the specified pair from the list of SimulatorModels being previewed.
   *
   * @param aLayer the static data layer.
   */
  void removeLayerPair(ILcdLayer aLayer, boolean aRemoveTrackLayers) {
    if (hasSimulatorFor(aLayer)) {
      removePair(layersByModel.get(aLayer), aLayer, aRemoveTrackLayers);
    }
  }

  void removePair(SimulatorModel aModel, ILcdLayer aLayer, boolean aRemoveTrackLayers) {
    // aLayer is null when removeAll clears models that have track layers but no static layer.
    if (aLayer != null) {
      layersByModel.remove(aLayer);
    }
    modelsByLayer.remove(aModel);
    previewFilter.removeModel(aModel);
    // trackLayers is null if the model's refresh task hasn't run yet, and scheduleRemoveLayers
    // then does nothing.
    List<ILcdLayer> trackLayers = trackLayersByModel.remove(aModel);
    if (aRemoveTrackLayers) {
      scheduleRemoveLayers(trackLayers);
    }
  }

  private void checkTrackModels(ILcdModel aStaticLayerModel, SimulatorModel aModel) {
    ILcdModel[] trackModels = aModel.getTrackModels();
    for (int i = 0; i < trackModels.length; i++) {
      if (trackModels[i] == aStaticLayerModel) {
        LOGGER.warn("Track model at index[" + i + "] of simulator model[" + aModel +
                    "] == static data model[" + aStaticLayerModel + "]." +
                    "This causes the TLcyPreviewAddOn to malfunction.  " +
                    "Might want to use TLcyPreviewAddOn#addSimulatorModelNoLayers instead.", this);
      }
    }
  }

  /**
   * Computes and stores the layers that represent the designated SimulatorModel's track models.
   *
   * @param aModel the SimulatorModel to compute track layers for.
   */
  final List<ILcdLayer> computeTrackLayers(SimulatorModel aModel) {
    List<ILcdLayer> trackLayers = new ArrayList<ILcdLayer>();
    // An accepted model gets every view the lister reports for each of its track models; a
    // rejected one gets the marker.
    if (previewFilter.getFilter().accept(aModel)) {
      ILcdModel[] models = aModel.getTrackModels();
      for (ILcdModel model : models) {
        trackLayers.addAll(trackLayerProvider.listViews(model));
      }
    } else {
      trackLayers = NO_TRACK_LAYERS;
    }
    // Storing the result is what later lets refreshAll and hasNoTrackLayers tell shown models from
    // filtered-out ones.
    trackLayersByModel.put(aModel, trackLayers);
    return trackLayers;
  }

  final void addLayers(List<ILcdLayer> aLayers) {
    boolean oldUpdating = updating;
    updating = true;
    try {
      for (ILcdLayer layer : aLayers) {
        mapComponent.getMainView().getLayers().addLayer(layer);
      }
    }
    finally {
      updating = oldUpdating;
    }
  }

  private void scheduleRemoveLayers(List<ILcdLayer> aLayers) {
    if (aLayers == null) {
      return;
    }
    TLcdAWTUtil.invokeLater(new RemoveLayersTask(this, aLayers));
  }

  final boolean containsTrackLayer(ILcdLayer aTrackLayer) {
    for (List<ILcdLayer> trackLayers : trackLayersByModel.values()) {
      if (trackLayers.contains(aTrackLayer)) {
        return true;
      }
    }
    return false;
  }

  final void removeTrackLayer(ILcdLayer aTrackLayer) {
    for (List<ILcdLayer> trackLayers : trackLayersByModel.values()) {
      // Only the first list containing the layer loses it; the marker list never contains
      // anything, so it returns false.
      if (trackLayers.remove(aTrackLayer)) {
        return;
      }
    }
  }

  private boolean hasSimulatorFor(ILcdLayer aLayer) {
    return layersByModel.containsKey(aLayer);
  }

  /**
   * Refreshes the previewed simulator models, by synchronizing them with the filter.
   * Adds track layers based on a filtering model
   */
  void refreshAll() {
    Set<Map.Entry<SimulatorModel, List<ILcdLayer>>> entries = trackLayersByModel.entrySet();

    // iterate over a copy of the entries
    Set<Map.Entry<SimulatorModel, List<ILcdLayer>>> copy = new HashSet<Map.Entry<SimulatorModel, List<ILcdLayer>>>();
    for (Map.Entry<SimulatorModel, List<ILcdLayer>> entry : entries) {
      copy.add(entry);
    }

    // E.g. if model M shows [L1, L2] and the filter now rejects M, M gets the marker and L1, L2
    // are queued for removal. When the filter accepts M again, its layers are recomputed and
    // added. Models whose filter result didn't change are left alone.
    for (Map.Entry<SimulatorModel, List<ILcdLayer>> entry : copy) {
      SimulatorModel model = entry.getKey();

      boolean passesFilter = previewFilter.getFilter().accept(model);
      if (passesFilter && hasNoTrackLayers(model)) {
        List<ILcdLayer> trackLayers = computeTrackLayers(model);
        trackLayersByModel.put(model, trackLayers);
        addLayers(trackLayers);
      }
      else if (!passesFilter && !hasNoTrackLayers(model)) {
        List<ILcdLayer> trackLayers = entry.getValue();
        trackLayersByModel.put(model, NO_TRACK_LAYERS);
        scheduleRemoveLayers(trackLayers);
      }
    }
  }

  /**
   * Removes listeners etc. for this previewer.
   */
  void dispose() {
    previewFilter.getFilter().removeChangeListener(filterListener);
  }

  /**
   * Removes all registered static layers and simulator models.
   */
  void removeAll(boolean aRemoveTrackLayers) {
    // Each pass takes the current first key, because removeLayerPair changes the map and would
    // break a for-each iteration. Each pass removes that key, so the loop ends.
    while (!layersByModel.isEmpty()) {
      removeLayerPair(layersByModel.entrySet().iterator().next().getKey(), aRemoveTrackLayers);
    }
    // Clears models still holding track layers without a static layer, e.g. those restored by
    // putLayersForModel with a null master layer.
    while (!trackLayersByModel.isEmpty()) {
      removePair(trackLayersByModel.entrySet().iterator().next().getKey(), null, aRemoveTrackLayers);
    }
  }

  void init() {
    // Removes all existing pairs and queues their track layers for removal before rebuilding from
    // the view's current layers.
    removeAll(true);
    boolean oldUpdating = updating;
    List<ILcdLayer> layers = ModelResultFilter.listLayers(mapComponent.getMainView().getLayers());
    updating = true;
    try {
      for (ILcdLayer layer : layers) {
        createSimulatorFor(layer);
      }
    }
    finally {
      updating = oldUpdating;
    }
  }

  void putLayersForModel(ILcdLayer aMasterLayer, SimulatorModel aSimulatorModel, List<ILcdLayer> aTrackLayers) {
    checkTrue(workspace.getWorkspaceState().isDecoding(), "Method may only be called during workspace decoding");
    if (aMasterLayer != null) {
      layersByModel.put(aMasterLayer, aSimulatorModel);
      modelsByLayer.put(aSimulatorModel, aMasterLayer);
    }
    // The list is copied, so an empty argument becomes a distinct empty list rather than the
    // NO_TRACK_LAYERS marker.
    trackLayersByModel.put(aSimulatorModel, new ArrayList<ILcdLayer>(aTrackLayers));
  }

  Map<ILcdLayer, SimulatorModel> getLayersByModelForEncoding() {
    checkTrue(workspace.getWorkspaceState().isEncoding(), "Method may only be called during workspace encoding");
    // Returns the internal map itself, not a copy.
    return layersByModel;
  }

  Map<SimulatorModel, List<ILcdLayer>> getTrackLayersForCodec() {
    checkTrue(workspace.getWorkspaceState().isEncoding() || workspace.getWorkspaceState().isDecoding(), "Method may only be called during workspace encoding or decoding");
    return trackLayersByModel;
  }

  ILcyGenericMapComponent<? extends ILcdView, ?> getMapComponent() {
    return mapComponent;
  }

  void restoreState(Map<ILcdLayer, SimulatorModel> aMasterLayers, Map<SimulatorModel, List<ILcdLayer>> aTrackLayers) {
    checkTrue(workspace.getWorkspaceState().isDecoding(), "Method may only be called during workspace decoding");
    // All three maps are replaced; modelsByLayer is rebuilt as the inverse, so if two layers share
    // a model, the last one iterated wins.
    this.layersByModel.clear();
    this.modelsByLayer.clear();
    this.trackLayersByModel.clear();

    for (Map.Entry<ILcdLayer, SimulatorModel> entry : aMasterLayers.entrySet()) {
      this.layersByModel.put(entry.getKey(), entry.getValue());
      this.modelsByLayer.put(entry.getValue(), entry.getKey());
    }

    for (Map.Entry<SimulatorModel, List<ILcdLayer>> entry : aTrackLayers.entrySet()) {
      // Lists are stored as given, keeping the marker's identity from the codec.
      this.trackLayersByModel.put(entry.getKey(), entry.getValue());
    }
  }

  boolean hasNoTrackLayers(SimulatorModel aModel) {
    // An unknown model yields null, which is not the marker, so the result is false.
    return trackLayersByModel.get(aModel) == NO_TRACK_LAYERS;
  }

  SimulatorModel findModelForLayer(ILcdLayer aLayer) {
    // Static layers are checked first, then every model's track-layer list.
    SimulatorModel modelCandidate = layersByModel.get(aLayer);
    if (modelCandidate != null) {
      return modelCandidate;
    }

    for (Map.Entry<SimulatorModel, List<ILcdLayer>> entry : trackLayersByModel.entrySet()) {
      if (entry.getValue().contains(aLayer)) {
        return entry.getKey();
      }
    }

    return null;
  }

  ILcdLayer findLayerForModel(SimulatorModel aModel) {
    return modelsByLayer.get(aModel);
  }
}
