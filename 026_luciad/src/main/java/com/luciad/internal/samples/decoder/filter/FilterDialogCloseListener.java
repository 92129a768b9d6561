/*
 * Restores FilterAction's state once its dialog has closed, so that the action can open a new
 * dialog.
 */
package com.luciad.internal.samples.decoder.filter;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FilterDialogCloseListener extends WindowAdapter {
  final FilterAction action;

  FilterDialogCloseListener(FilterAction action) {
    this.action = action;
  }

  @Override
  public void windowClosed(WindowEvent e) {
    action.filterDialog.removeWindowListener(this);
    action.filterDialog = null;
    // Fires customFilterMode, so CustomFilterButtonUpdater enables the buttons again.
    action.owner.model.setCustomFilterMode(false);
    action.setEnabled(true);
  }
}
