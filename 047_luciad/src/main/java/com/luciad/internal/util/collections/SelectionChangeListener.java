/*
 * Turns each selection change reported by a layer into per-object added and removed notifications
 * on the owning SelectionCollection. Selected objects are reported first, then deselected ones.
 */
package com.luciad.internal.util.collections;

import com.luciad.util.SelectionListener;
import com.luciad.util.SelectionChange;

import java.util.Enumeration;

class SelectionChangeListener implements SelectionListener {
  final SelectionCollection owner;

  SelectionChangeListener(SelectionCollection owner) {
    this.owner = owner;
  }

  @Override
  public void selectionChanged(SelectionChange event) {
    Enumeration selected = event.getSelectedObjects();
    Enumeration deselected = event.getDeselectedObjects();

    while (selected.hasMoreElements()) {
      Object obj = selected.nextElement();
      // The batched flag is true while objects of either kind remain. Only the last notification
      // of the event carries false: the last selected object when nothing was deselected,
      // otherwise the last deselected one.
      owner.notifyAdded(obj, selected.hasMoreElements() || deselected.hasMoreElements());
    }

    while (deselected.hasMoreElements()) {
      Object obj = deselected.nextElement();
      owner.notifyRemoved(obj, deselected.hasMoreElements());
    }
  }
}
