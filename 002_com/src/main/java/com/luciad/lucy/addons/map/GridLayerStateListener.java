/*
 * Keeps a GridLayerAction's "active" property in step with its view by firing a change when an
 * event for the action's own layer arrives.
 */
package com.luciad.lucy.addons.map;

import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

class GridLayerStateListener implements ILcdLayeredListener {
  final GridLayerAction owner;

  GridLayerStateListener(GridLayerAction owner) {
    this.owner = owner;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent aEvent) {
    // Events are matched by identity with the action's layer, so a decorated or copied layer does
    // not match.
    if (aEvent.getLayer() == owner.layer) {
      // Only events with id 3 or 5 update the action state
      if (aEvent.getID() == 3 || aEvent.getID() == 5) {
        boolean newValue = owner.isActive();
        // The old value is set to the negation of the new one, so the fired event always shows a
        // change.
        boolean oldValue = !newValue;
        owner.firePropertyChange("active", oldValue, newValue);
      }
    }
  }

}
