package com.luciad.lucy.addons.selectioneditor;

import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Adds or removes the selection editor when a map is added or removed.
 */
class SelectionEditorMapListener implements MapManagerListener<ILcdView, ILcdLayer> {
  final TLcySelectionEditorAddOn addOn;

  SelectionEditorMapListener(TLcySelectionEditorAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent) {
    // type 0: map added, type 1: map removed
    if (aEvent.getId() == 0) {
      // A map added while a workspace is decoding is passed as active, so the saved menu-bar state
      // is not applied to it.
      boolean active = addOn.fLucyEnv.getWorkspaceManager().isDecodingWorkspace();
      addOn.addSelectionEditor(aEvent.getMapComponent(), active);
    } else if (aEvent.getId() == 1) {
      addOn.removeSelectionEditor(aEvent.getMapComponent());
    }
  }
}
