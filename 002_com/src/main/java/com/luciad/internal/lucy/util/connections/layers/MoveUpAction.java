/*
 * Moves the highlighted dataset one place earlier in the panel's list. For the first dataset, the
 * requested index −1 is clamped to 0, so it stays in place.
 */
package com.luciad.internal.lucy.util.connections.layers;

import com.luciad.gui.ALcdAction;

import java.awt.event.ActionEvent;

class MoveUpAction extends ALcdAction {
  final DatasetSelectionPanel datasetSelectionPanel;

  MoveUpAction(DatasetSelectionPanel control) {
    datasetSelectionPanel = control;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    LayerDescriptor dataset = datasetSelectionPanel.selectedDataset();
    if (dataset != null) {
      datasetSelectionPanel.moveDataset(dataset,
                         datasetSelectionPanel.datasets.indexOf(dataset) - 1);
    }
  }
}
