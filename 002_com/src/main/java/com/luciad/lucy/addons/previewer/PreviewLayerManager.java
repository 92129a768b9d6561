/*
 * Keeps the track layers of preview models on one GXY map view. models lists every added model,
 * while layersByModel holds only models whose layers are on the map, keyed to the layers built for
 * their track models. Layers are added only when a view is set, the application pane is active and
 * the SuJ filter accepts the model. The constructor wires listeners that choose the view, follow
 * pane activation and filter changes, and dispose on workspace events.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.internal.lucy.util.f;
import com.luciad.k.e;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PreviewLayerManager {

  final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  final TLcyPreviewAddOn addOn;

  // a list of mappings between SimulatorModels and Lists of their layers
  final Map<e, List<ILcdLayer>> layersByModel = new HashMap<e, List<ILcdLayer>>();
  /**
   * Duplicates are not rejected: adding a model twice lists it twice, but showLayers still adds
   * its layers only once.
   */
  final List<e> models = new ArrayList<e>();

  /**
   * Null until a map view is adopted; while it is null, showLayers and hideLayers do nothing.
   */
  ILcdGXYView mapComponent = null;

  /**
   * A single instance, so the listener removed from an old view is the same one that was added to
   * it.
   */
  final ILcdLayeredListener layeredListener = new LayeredStateListener(this);

  PreviewLayerManager(com.luciad.lucy.ILcyLucyEnv aLucyEnv, TLcyPreviewAddOn aTLcyPreviewAddOn) {
    lucyEnv = aLucyEnv;
    addOn = aTLcyPreviewAddOn;

    lucyEnv.getMapManager().a(new MapManagerListener(this), true);
    lucyEnv.getWorkspaceManager().a(com.luciad.lucy.workspace.ILcyWorkspaceManagerListener.W(this::dispose));
    aTLcyPreviewAddOn.addPropertyChangeListener(new ApplicationPaneActiveListener(this));

    aTLcyPreviewAddOn.SuJ.fCJ().addChangeListener(new FilterChangeListener2(this));
  }

  // Destruction ---------------------

  final void dispose() {
    for (e model : models) {
      addOn.SuJ.d(model);
    }
    models.clear();
    layersByModel.clear();

    // clean up the map component
    if (mapComponent != null) {
      // The listener is detached before the field is nulled, so the old view stops sending layer
      // events into the cleared layersByModel.
      mapComponent.b(layeredListener);
    }

    // clean up fields
    mapComponent = null;
  }

  // Layer management ---------------------

  void addModel(e aModel) {
    models.add(aModel);
    addOn.SuJ.c(aModel);
    // The layers appear at once only if showLayers' conditions hold; otherwise they are added
    // later through pane activation or a filter change.
    showLayers(aModel);
  }

  void removeModel(e aModel) {
    models.remove(aModel);
    addOn.SuJ.d(aModel);
    hideLayers(aModel);
  }

  final void showLayers(e... aModels) {
    // Only add layers if there is a map component and if the application pane is active.
    if (mapComponent == null || !addOn.isApplicationPaneActive()) {
      return;
    }

    TLcyCompositeGXYLayerFactory factory = new TLcyCompositeGXYLayerFactory(lucyEnv);
    for (e model : aModels) {
      // skip models whose layers have already been added
      if (layersByModel.containsKey(model)) {
        // The key is stored even with an empty list, so a model with no displayable track models
        // is not retried until hideLayers removes it.
        continue;
      }

      // only add the layers if the filter accepts the model
      if (addOn.SuJ.fCJ().accept(model)) {
        // generate layers for the track models of the simulator model
        List<ILcdLayer> trackLayers = new ArrayList<ILcdLayer>();
        for (ILcdModel trackModel : model.getTrackModels()) {
          // Create layers using the composite layer factory of Lucy.
          A layer = factory.createGXYLayer(trackModel);
          // Track models the factory cannot handle return null and are left off the map.
          if (layer != null) {
            mapComponent.U(layer);
            trackLayers.add(layer);
          }
        }

        // Save and remember those layers.
        layersByModel.put(model, trackLayers);
      }
    }
  }

  final void hideLayers(e... models) {
    if (mapComponent == null) {
      return;
    }

    for (e model : models) {
      // remove both fetches and forgets the layers, so a later showLayers builds new layers for
      // the model.
      List<ILcdLayer> trackLayers = layersByModel.remove(model);
      if (trackLayers != null) {
        for (ILcdLayer layer : trackLayers) {
          mapComponent.removeLayer(layer);
        }
      }
    }
  }

  // Workspace

  ILcdGXYView getMapComponent() {
    f.checkTrue(lucyEnv.getWorkspaceManager().isEncodingWorkspace(), "Method may only be called during workspace encoding");
    return mapComponent;
  }

  void setMapComponent(ILcdGXYView aMapComponent) {
    f.checkTrue(lucyEnv.getWorkspaceManager().isDecodingWorkspace(), "Method may only be called during workspace decoding");
    // The listener moves from the previous view to the new one; a null argument only detaches it.
    if (mapComponent != null) {
      mapComponent.b(layeredListener);
    }
    mapComponent = aMapComponent;
    if (mapComponent != null) {
      mapComponent.a(layeredListener);
    }
  }

  Map<e, List<ILcdLayer>> getLayersByModel() {
    f.checkTrue(lucyEnv.getWorkspaceManager().isEncodingWorkspace(), "Method may only be called during workspace encoding");
    return layersByModel;
  }

  List<e> getModels() {
    f.checkTrue(lucyEnv.getWorkspaceManager().isEncodingWorkspace(), "Method may only be called during workspace encoding");
    return models;
  }

  void setLayersByModel(Map<e, List<ILcdLayer>> aLayersByModel) {
    f.checkTrue(lucyEnv.getWorkspaceManager().isDecodingWorkspace(), "Method may only be called during workspace decoding");
    layersByModel.clear();
    // Entries are copied into the existing final map that LayeredStateListener also uses; the
    // layer lists are stored by reference.
    for (Map.Entry<e, List<ILcdLayer>> entry : aLayersByModel.entrySet()) {
      layersByModel.put(entry.getKey(), entry.getValue());
    }
  }

  void setModels(List<e> aModels) {
    f.checkTrue(lucyEnv.getWorkspaceManager().isDecodingWorkspace(), "Method may only be called during workspace decoding");
    models.clear();
    models.addAll(aModels);
  }

}
