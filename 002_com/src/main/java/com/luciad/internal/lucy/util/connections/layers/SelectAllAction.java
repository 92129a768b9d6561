/*
 * Toggles the visibility of every dataset that passes the panel's filter. Its "SwingSelectedKey"
 * value is checked only when all of those datasets are already visible. The panel calls
 * updateState when the datasets or the filter change.
 */
package com.luciad.internal.lucy.util.connections.layers;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.util.language.Language;

import java.awt.event.ActionEvent;
import java.util.stream.Stream;

class SelectAllAction extends ALcdAction {

  private final String label = Language.getString("Select all");
  /**
   * True means the next action makes the filtered datasets visible; false means it hides them.
   */
  private boolean selectOnAction;
  private boolean updating = false;

  final DatasetSelectionPanel panel;

  SelectAllAction(DatasetSelectionPanel panel) {
    this.panel = panel;
    setName(label);
    prepareSelectAll();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // suppress state updates caused by the visibility changes below
    boolean oldUpdating = updating;
    // Each setVisible call triggers the panel listener that calls updateState. This flag turns
    // those calls into no-ops, and the finally block restores it and recomputes the state once.
    updating = true;
    try {
      selectedItems().forEach(d -> d.setVisible(selectOnAction));
    } finally {
      updating = oldUpdating;
      updateState();
    }
  }

  void updateState() {
    if (!updating) {
      // The action is enabled whenever the panel has any dataset, even if the filter hides them
      // all. If the filter matches none, anyMatch is false and the box shows as checked.
      setEnabled(!panel.datasets.isEmpty());

      if (panel.datasets.isEmpty()) {
        prepareSelectAll();
      } else if (selectedItems().anyMatch(dataset -> !dataset.getVisible())) {
        prepareSelectAll();
      } else {
        prepareDeselectAll();
      }
    }
  }

  private Stream<LayerDescriptor> selectedItems() {
    return panel.datasets.stream()
        .filter(panel::matchesFilter);
  }

  private void prepareSelectAll() {
    selectOnAction = true;
    putValue("SwingSelectedKey", false);
  }

  private void prepareDeselectAll() {
    selectOnAction = false;
    putValue("SwingSelectedKey", true);
  }
}
