package com.luciad.lucy.addons.export;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.MapComponent2;
import com.luciad.lucy.map.MapManagerEvent2;
import com.luciad.lucy.map.MapViewListener;

class MapManagerListener implements MapViewListener {
  // Instance members.
  private ILcyLucyEnv fLucyEnv;
  final TLcyExportAddOn owner;

  // Instance Constructors, initializers.
  public MapManagerListener(TLcyExportAddOn owner, ILcyLucyEnv env) {
    this.owner = owner;
    this.fLucyEnv = env;
  }

  // MapViewListener Implementation.

  public void mapManagerChanged(MapManagerEvent2 mapManagerEvent) {
    // Type 0: a map was added.
    if (mapManagerEvent.getType() == 0) {
      final MapComponent2 mapComponent2 = mapManagerEvent.getMapComponent();
      // Each added map gets its own ExportAction, and all other event types are ignored.
      owner.addExportAction(fLucyEnv, mapComponent2);
    }
  }
}
