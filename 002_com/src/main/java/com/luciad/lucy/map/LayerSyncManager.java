/*
 * Pushes the map component's layer list to three kinds of registered receivers: layer sinks,
 * action wrappers and layer views. Each new registration triggers an immediate push, so a new
 * receiver starts with the current layers. SelectedLayersListener2, registered in the constructor,
 * pushes again whenever the component's selected layers change. Receivers are held in hash sets,
 * so registering the same one twice has no effect.
 */
package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.ActionWrapper;
import com.luciad.internal.lucy.map.layer.LayerView;
import com.luciad.internal.samples.common.gui.layer.LayerSink;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class LayerSyncManager {

  private final ILcyMapComponent layerModel;
  private final Set<LayerSink> layerSinks = new HashSet<LayerSink>();
  private final Set<ActionWrapper> layerTargets = new HashSet<ActionWrapper>();
  private final Set<LayerView> layerViews = new HashSet<LayerView>();

  public LayerSyncManager(ILcyMapComponent aLayerModel) {
    layerModel = aLayerModel;

    layerModel.addPropertyChangeListener(new SelectedLayersListener2(this));
  }

  public void addLayerSink(LayerSink aLayerSink) {
    // Null and already registered sinks are ignored and cause no push.
    if (aLayerSink != null && !layerSinks.contains(aLayerSink)) {
      layerSinks.add(aLayerSink);
      pushLayers();
    }
  }

  public void addLayerTarget(ActionWrapper aLayerTarget) {
    if (aLayerTarget != null && !layerTargets.contains(aLayerTarget)) {
      layerTargets.add(aLayerTarget);
      pushLayers();
    }
  }

  public void addLayerView(LayerView aLayerView) {
    if (aLayerView != null && !layerViews.contains(aLayerView)) {
      layerViews.add(aLayerView);
      pushLayers();
    }
  }

  final void pushLayers() {
    List<ILcdGXYLayer> layersContainer = layerModel.getLayers();
    
    // Sinks and action wrappers get a fresh copy of the list, while layer views get the
    // component's own list.
    List<ILcdGXYLayer> layers = new ArrayList<ILcdGXYLayer>();
    for (ILcdGXYLayer layer : layersContainer) {
      layers.add(layer);
    }
    
    for (LayerSink layerSink : layerSinks) {
      layerSink.setLayers(layers);
    }
    for (ActionWrapper aLayerTarget : layerTargets) {
      aLayerTarget.setLayers(layers);
    }
    for (LayerView aLayerView : layerViews) {
      aLayerView.setLayers(layersContainer);
    }
  }
}
