package com.luciad.internal.lucy.addons.grid.lightspeed;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.awt.event.ActionEvent;

/**
 * Action bar button that lets a user add a grid to a map.
 */
class AddGridAction extends ALcdAction {

  private final ILcyGenericMapComponent<?, ?> mapComponent;
  private final GridAddOnSupport gridSupport;

  AddGridAction(String aName, ILcyGenericMapComponent<?, ?> aMapComponent, GridAddOnSupport aGridAddOnSupport) {
    super(aName);
    mapComponent = aMapComponent;
    gridSupport = aGridAddOnSupport;
  }

  @Override
  public void actionPerformed(ActionEvent aE) {
    // Adds the grid model to the map this action was created for, not to whichever map is
    // currently active.
    gridSupport.addGridTo(mapComponent);
  }
}
