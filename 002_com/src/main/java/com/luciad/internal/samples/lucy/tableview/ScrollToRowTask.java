/*
 * Scrolls the owner's table so the given row is visible, and does nothing when the row is out of
 * range when the task runs.
 */
package com.luciad.internal.samples.lucy.tableview;

import java.awt.Container;
import java.awt.Rectangle;

class ScrollToRowTask implements Runnable {
  final int row;
  final TableFilter owner;

  ScrollToRowTask(final TableFilter aOwner, final int aRow) {
    this.owner = aOwner;
    this.row = aRow;
  }

  @Override
  public void run() {
    if (row < owner.table.getRowCount() && row >= 0) {
      Rectangle lScrollRect = owner.table.getCellRect(row, 0, true);
      Container aScrollpane = owner.table.getParent();//in case of scrollpane, defined bounds based on viewport bounds of scrollpane
      if (aScrollpane != null) {
        // Caps the height at the parent's, so a 500-pixel row in a 300-pixel parent scrolls to its
        // top 300 pixels.
        lScrollRect.height = Math.min(aScrollpane.getHeight(), lScrollRect.height);
      }
      owner.table.scrollRectToVisible(lScrollRect);
    }
  }
}
