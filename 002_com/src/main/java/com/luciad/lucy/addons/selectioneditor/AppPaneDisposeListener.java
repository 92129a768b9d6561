/*
 * Detaches the selection editor when its application pane is disposed. It unhooks the panel from
 * the map and the undo manager, then clears the shared pane and panel so that the add-on state
 * reports itself inactive.
 */
package com.luciad.lucy.addons.selectioneditor;

import com.luciad.lucy.gui.ILcyApplicationPaneOwner;

import java.util.EventObject;

class AppPaneDisposeListener implements ILcyApplicationPaneOwner {
  final SelectionEditorAddOnState addOnState;

  AppPaneDisposeListener(SelectionEditorAddOnState aAddOnState) {
    addOnState = aAddOnState;
  }

  @Override
  public void applicationPaneDisposing(EventObject aE) {
    // The null check makes a second disposal notification do nothing, because the first one has
    // already cleared the pane.
    if (addOnState.applicationPane != null) {
      addOnState.applicationPane = null;
      addOnState.panel.setMapComponent(null);
      addOnState.panel.removeUndoableListener(addOnState.fLucyEnv.getUndoManager());
      addOnState.panel = null;
      addOnState.updateActiveState();
    }
  }
}
