/*
 * Moves the highlighted dataset to the end. It asks for index size−1, which equals the shortened
 * list's size after moveDataset removes the dataset, so the dataset is appended.
 */
package com.luciad.internal.lucy.util.connections.layers;

import com.luciad.gui.ALcdAction;

import java.awt.event.ActionEvent;

class MoveToBottomAction extends ALcdAction {
  final DatasetSelectionPanel datasetSelectionPanel;

  MoveToBottomAction(DatasetSelectionPanel control) {
    datasetSelectionPanel = control;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    LayerDescriptor dataset = datasetSelectionPanel.selectedDataset();
    if (dataset != null) {
      datasetSelectionPanel.moveDataset(dataset,
                         datasetSelectionPanel.datasets.size() - 1);
    }
  }
}
