/*
 * Model listener that stops the owner's current label interaction when a model change affects it.
 * The decision uses bits of the event's change mask and per-element change codes. Elements are
 * matched by identity against the current label's domain object, so currentLabel must be non-null
 * whenever the elements are enumerated.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.model.ModelEvent;
import com.luciad.model.ILcdModelListener;

import java.util.Enumeration;

class ModelChangeListener implements ILcdModelListener {

  final InteractiveLabelInteraction owner;

  ModelChangeListener(InteractiveLabelInteraction owner) {
    this.owner = owner;
  }

  @Override
  public void modelChanged(ModelEvent aEvent) {
    // Decides from the event's change mask and the changed elements whether the current interaction stops
    boolean stop;
    if ((aEvent.getChangeMask() & 8) != 0) {
      stop = true;
      // With bit 8 set, the listener stops by default. It keeps going only if bit 2 is also set
      // and the label's object reports element change 2.
      if ((aEvent.getChangeMask() & 2) != 0) {
        for (Enumeration i = aEvent.elements(); i.hasMoreElements(); ) {
          Object o = i.nextElement();
          if (aEvent.getElementChange(o) == 2 && o == owner.currentLabel.getDomainObject()) {
            stop = false;
            break;
          }
        }
      }
    } else if ((aEvent.getChangeMask() & 4) != 0) {
      stop = false;
      for (Enumeration i = aEvent.elements(); i.hasMoreElements(); ) {
        Object o = i.nextElement();
        if (aEvent.getElementChange(o) == 3 && o == owner.currentLabel.getDomainObject()) {
          stop = true;
          break;
        }
      }
    } else {
      stop = false;
    }
    if (stop) {
      owner.stopCurrent();
    }
  }
}
