/*
 * Relays each map manager change to the registry as a generic event that keeps the map component
 * and event id but names the registry as its source.
 */
package com.luciad.internal.lucy.map;

class RegistryMapManagerListener implements com.luciad.lucy.map.ILcyMapManagerListener {

  final MapComponentRegistry registry;

  RegistryMapManagerListener(MapComponentRegistry aMapComponentRegistry) {
    registry = aMapComponentRegistry;
  }

  @Override
  public void mapManagerChanged(com.luciad.lucy.map.TLcyMapManagerEvent aLcyMapManagerEvent) {
    int eventType = aLcyMapManagerEvent.getId();
    // Ids 0 and 1 are reassigned to the same value, and any other id passes through unchanged.
    if (aLcyMapManagerEvent.getId() == 0) {
      eventType = 0;
    } else if (aLcyMapManagerEvent.getId() == 1) {
      eventType = 1;
    }
    registry.b(
        new com.luciad.lucy.map.TLcyGenericMapManagerEvent(eventType, aLcyMapManagerEvent.getMapComponent(), registry));
  }
}
