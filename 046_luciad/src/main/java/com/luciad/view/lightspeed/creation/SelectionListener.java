/*
 * Any selection change in an attached layer, whatever changed, asks the EditInteraction for a
 * refresh through its bounded scheduleRefresh.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.util.SelectionChangeListener;
import com.luciad.util.SelectionEvent;

class SelectionListener implements SelectionChangeListener {
  final EditInteraction owner;

  SelectionListener(EditInteraction owner) {
    this.owner = owner;
  }

  @Override
  public void selectionChanged(SelectionEvent evt) {
    owner.scheduleRefresh();
  }
}
