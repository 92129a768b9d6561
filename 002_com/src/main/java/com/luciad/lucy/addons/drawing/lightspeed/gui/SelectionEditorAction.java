/*
 * Opens the selection editor add-on's editor for one map component; the factory sets it to run
 * after a shape is committed.
 */
package com.luciad.lucy.addons.drawing.lightspeed.gui;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.selectioneditor.TLcySelectionEditorAddOn;
import com.luciad.lucy.map.lightspeed.LspMapComponent;

import java.awt.event.ActionEvent;

final class SelectionEditorAction extends ALcdAction {
  private final LspMapComponent mapComponent;
  private final TLcySelectionEditorAddOn selectionEditor;

  SelectionEditorAction(final LspMapComponent mapComponent, ILcyLucyEnv lucyEnv) {
    this.mapComponent = mapComponent;
    // Looked up once; when the lookup gives null, the action does nothing.
    selectionEditor = lucyEnv.getAddOn(TLcySelectionEditorAddOn.class);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (selectionEditor != null) {
      selectionEditor.showEditor(true, mapComponent);
    }
  }
}
