package com.luciad.lucy.addons.selectioneditor;

import com.luciad.lucy.map.MapComponent;

/**
 * Registers an editor for the map, then activates it; run through invokeAndWait so both happen on
 * the event dispatch thread.
 */
class ShowEditorRunnable implements Runnable {
  final MapComponent mapComponent;
  final SelectionEditorPersistence owner;

  ShowEditorRunnable(SelectionEditorPersistence aOwner, MapComponent aMapComponent) {
    owner = aOwner;
    mapComponent = aMapComponent;
  }

  @Override
  public void run() {
    owner.addOn.addSelectionEditor(mapComponent, false);
    owner.addOn.setSelectionEditorActive(true, mapComponent);
  }
}
