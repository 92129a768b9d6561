/*
 * Moves the highlighted dataset to the start of the panel's list. Nothing happens when no row is
 * highlighted.
 */
package com.luciad.internal.lucy.util.connections.layers;

import com.luciad.gui.ALcdAction;

import java.awt.event.ActionEvent;

class MoveToTopAction extends ALcdAction {
  final DatasetSelectionPanel datasetSelectionPanel;

  MoveToTopAction(DatasetSelectionPanel control) {
    datasetSelectionPanel = control;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    LayerDescriptor dataset = datasetSelectionPanel.selectedDataset();
    if (dataset != null) {
      datasetSelectionPanel.moveDataset(dataset, 0);
    }
  }
}
