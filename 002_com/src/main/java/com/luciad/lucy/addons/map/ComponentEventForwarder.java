/*
 * Attaches to one map component's main view and forwards its selection and layered-state events to
 * the listener lists held by a MapComponentEventRelay. The constructor registers on the view and
 * detach removes the same registrations, so detach must run before the forwarder is dropped.
 * Events pass only when the relay is not limited to the active component, or when this component
 * is the map manager's active one.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyGenericMapComponent;

class ComponentEventForwarder implements com.luciad.util.SelectionListener, com.luciad.view.ILcdLayeredListener {

  ILcyGenericMapComponent mapComponent;
  final MapComponentEventRelay owner;

  ComponentEventForwarder(MapComponentEventRelay owner, ILcyGenericMapComponent component) {
    this.owner = owner;
    this.mapComponent = component;
    // A main view that is not a LayerContainer gets no listeners, and detach then removes nothing.
    if (component.getMainView() instanceof com.luciad.view.LayerContainer) {
      com.luciad.view.LayerContainer container = (com.luciad.view.LayerContainer) component.getMainView();
      container.addLayerListener(this);
      container.getSelectionSupport().addSelectionListener((com.luciad.util.SelectionListener) this);
    }
  }

  void detach() {
    if (mapComponent.getMainView() instanceof com.luciad.view.LayerContainer) {
      com.luciad.view.LayerContainer container = (com.luciad.view.LayerContainer) mapComponent.getMainView();
      container.removeLayerListener(this);
      container.getSelectionSupport().removeSelectionListener((com.luciad.util.SelectionListener) this);
    }
  }

  @Override
  public void selectionChanged(com.luciad.util.SelectionChange aEvent) {

    if (!owner.activeOnly || (mapComponent == owner.mapManager.getActiveMapComponent())) {
      // The relay's list is read on each event, so listeners added later also receive events, in
      // the order they were registered.
      for (int i = 0; i < owner.selectionListeners.size(); i++) {
        owner.selectionListeners.get(i).selectionChanged(aEvent);
      }
    }
  }

  @Override
  public void layeredStateChanged(com.luciad.view.TLcdLayeredEvent aEvent) {
    if (!owner.activeOnly || (mapComponent == owner.mapManager.getActiveMapComponent())) {
      for (int i = 0; i < owner.layeredStateListeners.size(); i++) {
        owner.layeredStateListeners.get(i).layeredStateChanged(aEvent);
      }
    }
  }
}
