/*
 * Keeps the scale action's property listener attached when its view swaps in a new world
 * transformation, and records each swap in the shared changed flag.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.view.lightspeed.b.b_2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.atomic.AtomicBoolean;

class ViewTransformListener implements PropertyChangeListener {

  final ScaleAction owner;
  final AtomicBoolean changed;

  ViewTransformListener(ScaleAction aOwner, AtomicBoolean aChanged) {
    this.owner = aOwner;
    this.changed = aChanged;
  }

  public void propertyChange(PropertyChangeEvent aEvent) {
    if (owner.view == aEvent.getSource()) {
      // Moving the listener from the old transformation to the new one lets scale changes on the
      // replacement still set the flag.
      if ("viewXYZWorldTransformation".equals(aEvent.getPropertyName())) {
        ((b_2) aEvent.getOldValue()).
             removePropertyChangeListener(owner.propertyListener);
        ((b_2) aEvent.getNewValue()).
             addPropertyChangeListener(owner.propertyListener);
        changed.set(true);
      }
    }
  }
}
