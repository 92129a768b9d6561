package com.luciad.lucy.addons.drawing.lightspeed.gui;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.selectioneditor.TLcySelectionEditorAddOn;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;

import java.awt.event.ActionEvent;

/**
 * Action that will activate the selection editor on a map component when it is invoked. Is used together with the createcontroller to show the selection editor after a shape has been created.
 */
final class ActivateSelectionEditorAction extends ALcdAction {
  private final ILcyLspMapComponent mapComponent;
  private final TLcySelectionEditorAddOn selectionEditorAddOn;

  ActivateSelectionEditorAction(ILcyLspMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    mapComponent = aMapComponent;
    // The selection editor add-on may be absent; it is looked up once here, and without it the
    // action does nothing.
    selectionEditorAddOn = aLucyEnv.retrieveAddOnByClass(TLcySelectionEditorAddOn.class);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // A missing add-on turns this into a no-op, so shape creation still commits normally.
    if (selectionEditorAddOn != null) {
      selectionEditorAddOn.setActiveOnMapComponent(true, mapComponent);
    }
  }
}
