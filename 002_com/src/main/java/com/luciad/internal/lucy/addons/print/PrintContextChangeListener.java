/*
 * On each state change, reads the property store of the print view that fired the event and has
 * the owning editor refresh its controls from it. The source must be a PrintViewBase, or the cast
 * fails.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.addons.print.PrintViewBase;
import com.luciad.lucy.util.PropertyStore;
import com.luciad.util.StateEvent;
import com.luciad.util.StateListener;

class PrintContextChangeListener implements StateListener {

  final PrintAreaEditor owner;

  PrintContextChangeListener(PrintAreaEditor owner) {
    this.owner = owner;
  }

  @Override
  public void stateChanged(StateEvent changeEvent) {
    PropertyStore settings = ((PrintViewBase) changeEvent.getSource()).getProperties();
    owner.updateControls(settings);
  }
}
