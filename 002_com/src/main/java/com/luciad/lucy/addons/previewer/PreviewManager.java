package com.luciad.lucy.addons.previewer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.timerange.ViewListerProvider;
import com.luciad.internal.lucy.gui.ComponentTreeDumper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.workspace.WorkspaceStateListener;
import com.luciad.simulation.SimulatorModel;
import com.luciad.util.TLcdPair;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one PreviewAddOnBinding per map component, created when a component is added and disposed
 * when it is removed or when the workspace state listener's status-zero callback fires.
 */
final class PreviewManager {

  private final ILcyLucyEnv workspace;
  private final PreviewRegistry previewFilter;
  private final TLcyPreviewAddOn addOn;
  final Map<ILcyGenericMapComponent<?, ?>, PreviewAddOnBinding> previewers = new HashMap<ILcyGenericMapComponent<?, ?>, PreviewAddOnBinding>();

  PreviewManager(ILcyLucyEnv aWorkspace, PreviewRegistry aFilter, TLcyPreviewAddOn aAddOn) {
    workspace = aWorkspace;
    previewFilter = aFilter;
    addOn = aAddOn;

    // The true flag is passed only for the added-listener; the removed-listener is registered
    // without it.
    workspace.getMapManager().addListener(MapManagerListener.onAdded(this::onMapComponentAdded), true);
    workspace.getMapManager().addListener(MapManagerListener.onRemoved(this::onMapComponentRemoved));
    // Disposing runs synchronously on the UI thread, so the previewers map is empty before this
    // listener returns.
    workspace.getWorkspaceState().addListener(WorkspaceStateListener.onStatusZero(this::disposeAllOnUiThread));
    // Components added while decoding were skipped by onMapComponentAdded, so once status one is
    // reached any component still without a previewer gets one here.
    workspace.getWorkspaceState().addListener(WorkspaceStateListener.onStatusOne(ComponentTreeDumper.invokeAndWait(this::addMissingMapComponents)));
    // Registered after addMissingMapComponents, so bindings created by that pass are included when
    // layers are updated.
    workspace.getWorkspaceState().addListener(WorkspaceStateListener.onStatusOne(ComponentTreeDumper.invokeAndWait(() -> previewers.values().forEach(PreviewAddOnBinding::updateLayers))));
  }

  private void addMissingMapComponents() {
    workspace.getMapManager().getMapComponents().stream()
             .filter(mc -> !previewers.containsKey(mc))
             .forEach(this::onMapComponentAdded);
  }

  private void disposeAllOnUiThread() {
    TLcdAWTUtil.invokeAndWait(new DisposeAllTask(this));
  }

  /**
   * Does nothing while decoding, and also when no ViewListerProvider supports the component; a
   * binding is only initialised while the application pane is active.
   */
  private void onMapComponentAdded(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    if (workspace.getWorkspaceState().isDecoding()) {
      //This happens during a decoding step.
      return;
    }

    PreviewAddOnBinding previewer = createPreviewer(aMapComponent);
    if (previewer == null) {
      return;
    }
    putPreviewer(previewer, aMapComponent);
    if (addOn.isApplicationPaneActive()) {
      previewer.init();
    }
  }

  /**
   * Ignored while decoding, so a component removed during decoding keeps its previewer until it is
   * removed later or everything is disposed.
   */
  private void onMapComponentRemoved(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    if (workspace.getWorkspaceState().isDecoding()) {
      //This happens during a decoding step.
      return;
    }

    PreviewAddOnBinding previewer = previewers.remove(aMapComponent);
    if (previewer != null) {
      previewer.dispose();
    }
  }

  void putPreviewer(PreviewAddOnBinding aPreviewer, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    previewers.put(aMapComponent, aPreviewer);
  }

  /**
   * Returns null when no registered ViewListerProvider supports the component.
   */
  PreviewAddOnBinding createPreviewer(ILcyGenericMapComponent<?, ?> aMapComponent) {
    ViewListerProvider provider = findProvider(aMapComponent, workspace);
    if (provider == null) {
      return null;
    }

    return new PreviewAddOnBinding(previewFilter, workspace, addOn, (ILcyGenericMapComponent) aMapComponent, provider.getViewLister());
  }

  /**
   * Read-only view of the live map, so later additions and removals show through it.
   */
  Map<ILcyGenericMapComponent<?, ?>, PreviewAddOnBinding> getPreviewers() {
    return Collections.unmodifiableMap(previewers);
  }

  /**
   * Returns the simulator model associated with the given layer, or <code>null</code> if there are
   * no SimulatorPreviewers that can handle the given layer.
   *
   * @param aStaticDataLayer the static data layer of the model.
   * @return the simulator model associated with the given layer, or <code>null</code> if there are
   * no SimulatorPreviewers that can handle the given layer.
   */
  SimulatorModel findSimulatorModel(ILcdLayer aStaticDataLayer, ILcyGenericMapComponent<?, ?> aMapComponent) {
    PreviewAddOnBinding previewer = previewers.get(aMapComponent);
    if (previewer != null) {
      return previewer.getModelForLayer(aStaticDataLayer);
    }
    return null;
  }

  /**
   * Returns the static data layer associated with the given simulator model, or <code>null</code> if
   * there are no SimulatorPreviewers that handle the given simulator model.
   *
   * @param aSimulatorModel the simulator model.
   * @return the static data layer associated with the given simulator model, or <code>null</code> if
   * there are no SimulatorPreviewers that handle the given simulator model.
   */
  TLcdPair<ILcdLayer, ILcyGenericMapComponent<?, ?>> findLayerForModel(SimulatorModel aSimulatorModel) {
    // Returns the first binding that knows the model; iteration order of the HashMap decides which
    // one wins if several do.
    for (Map.Entry<ILcyGenericMapComponent<?, ?>, PreviewAddOnBinding> entry : previewers.entrySet()) {
      ILcdLayer layer = entry.getValue().getLayerForModel(aSimulatorModel);
      if (layer != null) {
        return new TLcdPair<ILcdLayer, ILcyGenericMapComponent<?, ?>>(layer, entry.getKey());
      }
    }
    return null;
  }

  /**
   * The first provider whose supports returns true is used, in the order the services are
   * returned.
   */
  static ViewListerProvider findProvider(ILcyGenericMapComponent<?, ?> aMapComponent, ILcyLucyEnv aWorkspace) {
    for (ViewListerProvider provider : aWorkspace.getServices(ViewListerProvider.class)) {
      if (provider.supports(aMapComponent)) {
        return provider;
      }
    }
    return null;
  }
}
