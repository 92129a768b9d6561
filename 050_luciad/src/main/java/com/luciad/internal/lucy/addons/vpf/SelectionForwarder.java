/*
 * Mirrors selection events into the panel's selectionSupport: each element is selected or
 * deselected according to event.rT, using method 1, and the collected changes are fired once after
 * the loop.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.util.bc;

class SelectionForwarder
    implements com.luciad.util.X {

  final VpfBrowserPanel panel;

  SelectionForwarder(VpfBrowserPanel panel) {
    this.panel = panel;
  }

  @Override
  public void selectionChanged(bc event) {
    for (int i = 0; i < event.eOg(); i++) {
      Object element = event.getElementAt(i);
      panel.selectionSupport.selectObject(element, event.rT(element), 1);
    }
    panel.selectionSupport.fireCollectedSelectionChanges();
  }

}
