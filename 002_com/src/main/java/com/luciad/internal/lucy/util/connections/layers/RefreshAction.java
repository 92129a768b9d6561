/*
 * Runs the Runnable passed to the panel's constructor each time the refresh button fires.
 * Reloading the data is left to that Runnable.
 */
package com.luciad.internal.lucy.util.connections.layers;

import com.luciad.gui.ALcdAction;

import java.awt.event.ActionEvent;

class RefreshAction extends ALcdAction {
  final DatasetSelectionPanel datasetSelectionPanel;
  final Runnable action;

  RefreshAction(DatasetSelectionPanel control, Runnable action) {
    datasetSelectionPanel = control;
    this.action = action;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    action.run();
  }
}
