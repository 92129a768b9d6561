/*
 * Keeps the panel's label listener in step with the map manager: it is attached to a map when the
 * map is added and detached when the map is removed.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.map.TLcyGenericMapManagerEvent;

class MapManagerListener implements com.luciad.lucy.map.MapManagerListener<com.luciad.view.ILcdView, com.luciad.view.LayerList> {

  final PreviewAddOnPanel panel;

  MapManagerListener(PreviewAddOnPanel pPanel) {
    panel = pPanel;
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent event) {
    com.luciad.view.ILcdView map = event.getMapComponent().getMap();
    // Any other event id is ignored.
    switch (event.getId()) {
      case 0: // map added
        panel.attachMapListener(map);
        break;
      case 1: // map removed
        panel.detachMapListener(map);
        break;
    }
  }
}
