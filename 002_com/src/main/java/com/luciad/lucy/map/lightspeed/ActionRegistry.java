/*
 * Fans the map component's current layer selection out to four groups of registered actions, each
 * through its own setLayers call. Each add method stores the action and at once pushes the
 * component's present layers, so a late registrant starts in step with the map. Later selection
 * changes arrive through a SelectedLayersListener that the constructor hooks onto the component's
 * property changes. The registry also listens to the combined map manager and, on an event with id
 * 1 for its own component, unhooks both listeners and drops its references.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.lucy.map.ActionWrapper;
import com.luciad.internal.lucy.map.action.LayerAction;
import com.luciad.internal.lucy.map.contextmenu.action.LayerButtonAction;
import com.luciad.internal.samples.common.gui.action.SampleLayerAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.layer.TLspLayer;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps track of the different types of actions and map components.
 * Notifies the registered target of the selected layers.
 */
class ActionRegistry implements MapManagerListener<ILcdView, ILcdLayer> {

  /**
   * Linked hash sets keep registration order for notifications and hold each action once, even if
   * it is added twice.
   */
  private Set<LayerAction> layerTargets = new LinkedHashSet<>();
  private Set<ActionWrapper> layerSinks = new LinkedHashSet<>();
  private Set<LayerButtonAction> legacyLayerTargets = new LinkedHashSet<>();
  private MapComponent mapComponent;
  private final Set<SampleLayerAction> layerReceivers = new LinkedHashSet<>();
  private final PropertyChangeListener layerChangeListener;
  private final ILcyLucyEnv lucyEnv;

  ActionRegistry(MapComponent mapComponent, ILcyLucyEnv lucyEnv) {
    this.mapComponent = mapComponent;
    this.lucyEnv = lucyEnv;
    // The listener is kept in a field so that the same instance can be removed from the component
    // when the registry lets go of it.
    layerChangeListener = new SelectedLayersListener(this);
    mapComponent.addPropertyChangeListener(layerChangeListener);
    lucyEnv.getCombinedMapManager().addMapManagerListener(this);
  }

  /**
   * Re-adding an action that is already present leaves the set unchanged but still pushes the
   * current layers again.
   */
  public void addLayerTarget(LayerAction target) {
    layerTargets.add(target);
    //noinspection unchecked
    notifyLayersChanged(mapComponent.getLayers());
  }

  public void addLayerSink(ActionWrapper sink) {
    layerSinks.add(sink);
    //noinspection unchecked
    notifyLayersChanged(mapComponent.getLayers());
  }

  public void addLegacyLayerTarget(LayerButtonAction target) {
    legacyLayerTargets.add(target);
    //noinspection unchecked
    notifyLayersChanged(mapComponent.getLayers());
  }

  public void addLayerReceiver(SampleLayerAction layerAction) {
    layerReceivers.add(layerAction);
    //noinspection unchecked
    notifyLayersChanged(mapComponent.getLayers());
  }

  /**
   * The first list goes to every layer target, and a second list, typed as ILcdLayer, is shared by
   * sinks and receivers; legacy targets get the caller's list itself. An empty input still calls
   * every registered action with an empty list, which is how a cleared selection reaches them.
   */
  final void notifyLayersChanged(List<TLspLayer> selectedLayers) {
    List<LspLayer> layers = new ArrayList<>();
    for (LspLayer each : selectedLayers){
      layers.add(each);
    }
    for (LayerAction each : layerTargets) {
      each.setLayers(layers);
    }

    List<ILcdLayer> l = new ArrayList<>();
    l.addAll(layers);

    for (ActionWrapper each : layerSinks) {
      each.setLayers(l);
    }

    for (LayerButtonAction each : legacyLayerTargets) {
      each.setLayers(selectedLayers);
    }

    for (SampleLayerAction lspLayerAction : layerReceivers) {
      lspLayerAction.setLayers(l);
    }
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> event) {
    // Event type 1 for our own map component: release all references to it
    if (event.getId() == 1 && event.getMapComponent() == mapComponent) {
      // Both listeners are removed before the fields are nulled, because the removal calls need
      // the environment and mapComponent.
      lucyEnv.getCombinedMapManager().removeMapManagerListener(this);
      mapComponent.removePropertyChangeListener(layerChangeListener);
      mapComponent = null;
      layerTargets = null;
      layerSinks = null;
      legacyLayerTargets = null;
    }
  }
}
