/*
 * Moves the highlighted dataset one place later in the panel's list, for example from index 1 of 4
 * to index 2. moveDataset clamps the index, so the last dataset stays last.
 */
package com.luciad.internal.lucy.util.connections.layers;

import com.luciad.gui.ALcdAction;

import java.awt.event.ActionEvent;

class MoveDownAction extends ALcdAction {
  final DatasetSelectionPanel datasetSelectionPanel;

  MoveDownAction(DatasetSelectionPanel control) {
    datasetSelectionPanel = control;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    LayerDescriptor dataset = datasetSelectionPanel.selectedDataset();
    if (dataset != null) {
      datasetSelectionPanel.moveDataset(dataset,
                         datasetSelectionPanel.datasets.indexOf(dataset) + 1);
    }
  }
}
