/*
 * Keeps the relay's forwarder map in step with its map manager: an added component gets a new
 * forwarder unless it already has one, and a removed component's forwarder is detached from its
 * view and dropped.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyGenericMapComponent;

class MapManagerRelayListener implements com.luciad.lucy.map.MapManagerListener<com.luciad.view.ILcdView, com.luciad.view.ILcdLayer> {
  final MapComponentEventRelay owner;

  MapManagerRelayListener(MapComponentEventRelay owner) {this.owner = owner;}

  @Override
  public void mapManagerChanged(com.luciad.lucy.map.TLcyGenericMapManagerEvent aEvent) {
    ILcyGenericMapComponent component = aEvent.getMapComponent();
    // type 0: map component added, type 1: map component removed
    if (aEvent.getId() == 0) {
      if (!owner.componentAdapters.containsKey(component)) {
        owner.componentAdapters.put(component, new ComponentEventForwarder(owner, component));
      }
    } else if (aEvent.getId() == 1) {
      // Detaching before removal takes the forwarder's listeners off the view; events with any
      // other id are ignored.
      if (owner.componentAdapters.containsKey(component)) {
        owner.componentAdapters.get(component).detach();
        owner.componentAdapters.remove(component);
      }
    }
  }
}
