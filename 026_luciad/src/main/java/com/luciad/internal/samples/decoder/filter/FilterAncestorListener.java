/*
 * Disposes the filter dialog opened by FilterAction once the owning panel is removed from its
 * ancestor hierarchy, and stops listening at that point.
 */
package com.luciad.internal.samples.decoder.filter;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class FilterAncestorListener implements AncestorListener {
  final FilterAction action;

  FilterAncestorListener(FilterAction action) {
    this.action = action;
  }

  @Override
  public void ancestorAdded(AncestorEvent event) {
  }

  @Override
  public void ancestorRemoved(AncestorEvent event) {
    action.owner.removeAncestorListener(this);
    // Null once FilterDialogCloseListener has run, so a dialog that was already closed is not
    // disposed again.
    if (null != action.filterDialog) {
      action.filterDialog.dispose();
    }
  }

  @Override
  public void ancestorMoved(AncestorEvent event) {
  }
}
