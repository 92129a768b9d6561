/*
 * Removes the points of the selected table rows from the owner's shape and marks the customizer as
 * having pending changes. The action's enabled state is recomputed on every table selection change
 * and whenever the owner calls updateEnabled.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.BaseAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.util.language.Language;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

/**
 * Action to remove the selected point(s) of a {@link com.luciad.internal.lucy.gui.customizer.PointTableCustomizer}.
 */
final class RemovePointAction extends BaseAction {

  final PointTableCustomizer owner;

  RemovePointAction(PointTableCustomizer aOwner) {
    super(Language.getString("Remove"), TLcdIconFactory.create("remove_item"));
    owner = aOwner;
    setShortDescription(Language.getString("Remove the selected point"));
    updateEnabled();

    owner.getTable().getSelectionModel().addListSelectionListener(e -> updateEnabled());
  }

  /**
   * The shape must still hold at least minPoints points after the removal. For example, with
   * minPoints 2 and 5 points, selecting 3 rows passes (5 >= 5) but selecting 4 does not.
   */
  private boolean canRemove() {
    return owner.isPanelEditable() && owner.shape != null && owner.getSupport().getModelReference() != null &&
           owner.getTable().getSelectedRowCount() > 0 &&
           owner.shape.getPointCount() >= owner.minPoints + owner.getTable().getSelectedRowCount();
  }

  void updateEnabled() {
    setEnabled(canRemove());
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    if (canRemove()) {
      int[] lRows = owner.getTable().getSelectedRows();
      // The indices are negated, sorted and negated back to give descending order, so each removal
      // leaves the lower indices still to be removed unchanged. For example, rows {1, 3} remove
      // point 3 first, then point 1.
      if (lRows.length > 0) {
        // Remove the selected rows, highest index first
        Arrays.stream(lRows).map(i -> -i).sorted().map(i -> -i).forEach(i -> {
          owner.shape.removePointAt(i);
          ((AbstractTableModel) owner.getTableModel()).fireTableRowsDeleted(i, i);
        });
      }
      owner.setChangesPending(true);
    } else {
      // Should never get here if state updated correctly
      PointTableCustomizer.LOGGER.error("Can't perform action");
    }
  }
}
