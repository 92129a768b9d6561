/*
 * Calls refreshAll on the owning map thumbnail when its map fires a mapName change; the
 * thumbnail's format arguments come from that name.
 */
package com.luciad.internal.lucy.map.contextmenu;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MapNameRefresher implements PropertyChangeListener {

  final MapThumbnail owner;

  MapNameRefresher(MapThumbnail aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("mapName".equals(evt.getPropertyName())) {
      owner.refreshAll();
    }
  }
}
