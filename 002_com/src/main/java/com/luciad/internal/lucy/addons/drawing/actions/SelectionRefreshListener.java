package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.util.SelectionChange;
import com.luciad.util.SelectionListener;

/**
 * When the owner {@link ConvertToDrawingAction} is notified about a selection change, we should recalculate the properties of the
 * action, such as the enabled state.
 */
class SelectionRefreshListener implements SelectionListener {

  final ConvertToDrawingAction owner;

  SelectionRefreshListener( ConvertToDrawingAction aOwner ) {
    owner = aOwner;
  }

  @Override
  public void selectionChanged( SelectionChange aSelectionChange ) {
    // This runs for every selection change in the view, whatever layer it concerns.
    owner.updateEnabledState();
  }

}
