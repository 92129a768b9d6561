/*
 * Reacts to map manager events by handing each newly added map component, with the stored Lucy
 * environment, to the owning export add-on, which attaches an export action to that map.
 */
package com.luciad.lucy.addons.export;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.ILcyMapManagerListener;

class MapManagerListener implements ILcyMapManagerListener {
  // Instance members.
  private ILcyLucyEnv fLucyEnv;
  final TLcyExportAddOn owner;

  // Instance Constructors, initializers.
  public MapManagerListener(TLcyExportAddOn owner, ILcyLucyEnv env) {
    this.owner = owner;
    this.fLucyEnv = env;
  }

  // ILcyMapManagerListener Implementation.

  public void mapManagerChanged(TLcyMapManagerEvent mapManagerEvent) {
    // Type 0: a map was added.
    if (mapManagerEvent.getId() == 0) {
      // Events with any other id are ignored.
      final ILcyMapComponent mapComponent2 = mapManagerEvent.getMapComponent();
      owner.addExportAction(fLucyEnv, mapComponent2);
    }
  }
}
