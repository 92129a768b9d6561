/*
 * Keeps one ComponentEventForwarder for each map component of a combined map manager, so that
 * selection and layered-state listeners registered here get events from all components, or only
 * from the active one. Forwarders are created for the components present at construction, and a
 * MapManagerRelayListener adds or removes them as components are added or removed. dispose
 * detaches every forwarder, clears the forwarder map and both listener lists, and unregisters from
 * the map manager.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Forwards the selection and layered state events of the map components of a map manager
 * to the registered listeners, optionally only for the active map component.
 */
class MapComponentEventRelay {

  com.luciad.lucy.map.TLcyCombinedMapManager mapManager;
  /**
   * When true, forwarders pass events on only while their component is the map manager's active
   * component.
   */
  boolean activeOnly;
  /**
   * Keyed by component; the containsKey check before each put keeps at most one forwarder per
   * component, and the keys are held weakly.
   */
  Map<ILcyGenericMapComponent, ComponentEventForwarder> componentAdapters = new WeakHashMap<ILcyGenericMapComponent, ComponentEventForwarder>();
  List<com.luciad.util.SelectionListener> selectionListeners = new ArrayList<com.luciad.util.SelectionListener>();
  List<com.luciad.view.ILcdLayeredListener> layeredStateListeners = new ArrayList<com.luciad.view.ILcdLayeredListener>();
  /**
   * Created by the field initializer, so it exists before the constructor body registers it with
   * the map manager.
   */
  MapManagerRelayListener mapManagerListener = new MapManagerRelayListener(this);

  MapComponentEventRelay(com.luciad.lucy.map.TLcyCombinedMapManager aMapManager, boolean activeOnly) {
    this.mapManager = aMapManager;
    this.activeOnly = activeOnly;

    for (ILcyGenericMapComponent component : mapManager.getMapComponents()) {
      if (!componentAdapters.containsKey(component)) {
        componentAdapters.put(component, new ComponentEventForwarder(this, component));
      }
    }

    aMapManager.addMapManagerListener(mapManagerListener);
  }

  void dispose() {
    for (ComponentEventForwarder forwarder : componentAdapters.values()) {
      forwarder.detach();
    }
    componentAdapters.clear();
    selectionListeners.clear();
    layeredStateListeners.clear();
    mapManager.removeMapManagerListener(mapManagerListener);
  }

  public void addSelectionListener(com.luciad.util.SelectionListener listener){
    // Duplicates are not rejected: a listener added twice is called twice per event and needs two
    // removals.
    selectionListeners.add(listener);
  }

  public void removeSelectionListener(com.luciad.util.SelectionListener listener) {
    selectionListeners.remove(listener);
  }

  void addLayeredStateListener(com.luciad.view.ILcdLayeredListener listener) {
    layeredStateListeners.add(listener);
  }

  void removeLayeredStateListener(com.luciad.view.ILcdLayeredListener listener) {
    layeredStateListeners.remove(listener);
  }
}
