/*
 * Adds the selection editor for one map component and activates it, run on the event thread while
 * a workspace is being restored.
 */
package com.luciad.lucy.addons.selectioneditor;

import com.luciad.lucy.map.ILcyGenericMapComponent;

class ShowEditorRunnable implements Runnable {
  final ILcyGenericMapComponent mapComponent;
  final SelectionEditorPersistence owner;

  ShowEditorRunnable(SelectionEditorPersistence aOwner, ILcyGenericMapComponent aMapComponent) {
    owner = aOwner;
    mapComponent = aMapComponent;
  }

  @Override
  public void run() {
    // Adds the editor first, so that the activation call that follows applies to this map
    // component.
    owner.addOn.addSelectionEditor(mapComponent, false);
    owner.addOn.setSelectionEditorActive(true, mapComponent);
  }
}
