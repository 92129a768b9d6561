/*
 * Keeps a table row only when its dataset passes the panel's matchesFilter. The panel installs
 * this filter only while filter text is set.
 */
package com.luciad.internal.lucy.util.connections.layers;

import javax.swing.RowFilter;

class SelectedRowFilter extends RowFilter<DatasetTableModel, Integer> {
  final DatasetSelectionPanel datasetSelectionPanel;

  SelectedRowFilter(DatasetSelectionPanel control) {
    datasetSelectionPanel = control;
  }

  @Override
  public boolean include(Entry<? extends DatasetTableModel, ? extends Integer> entry) {
    return datasetSelectionPanel.matchesFilter((LayerDescriptor) entry.getModel().getValueAt(entry.getIdentifier(), 0));
  }
}
