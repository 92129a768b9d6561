/*
 * Keeps the layer's selection in line with its filter: after each change, selected objects are
 * checked one by one, the changes are fired once, and the layer is invalidated.
 */
package com.luciad.fusion.painter.style;

import com.luciad.util.ChangeEvent;
import com.luciad.util.ChangeListener;
import com.luciad.util.Filter;

import java.util.Enumeration;

/**
 * Deselects the objects that the changed filter no longer accepts.
 */
class SelectionFilterListener implements ChangeListener {

  final FusionVectorLayer owner;

  SelectionFilterListener(FusionVectorLayer owner) {
    this.owner = owner;
  }

  public void stateChanged(ChangeEvent stateEvent) {
    Enumeration selection = owner.selectedObjects();
    while (selection.hasMoreElements()) {
      Object selected = selection.nextElement();
      // The event source must be a Filter, or the cast throws ClassCastException; the layer
      // registers this listener on its scale filter.
      Filter source = (Filter) stateEvent.getSource();
      if (!source.accept(selected)) {
        owner.selectObject(selected, false, 1);
      }
    }
    owner.fireCollectedSelectionChanges();
    owner.invalidate();
  }

}
