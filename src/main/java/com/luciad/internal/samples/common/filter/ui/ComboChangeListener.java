/*
 * Turns each list-data event from the filter combo model into a RefreshTask queued on the Swing
 * event thread, which rebinds the owning RangeFilterPanel's sliders.
 */
package com.luciad.internal.samples.common.filter.ui;

import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class ComboChangeListener implements ListDataListener {
  final RangeFilterPanel panel;

  ComboChangeListener(RangeFilterPanel panel) {
    this.panel = panel;
  }

  @Override
  public void intervalAdded(ListDataEvent e) {
    scheduleRefresh();
  }

  @Override
  public void intervalRemoved(ListDataEvent e) {
    scheduleRefresh();
  }

  @Override
  public void contentsChanged(ListDataEvent e) {
    scheduleRefresh();
  }


  /**
   * Deferred because FilterComboModel fires contentsChanged before it updates its selection, so a
   * synchronous refresh would read the old selected group; each event queues its own task.
   */
  private void scheduleRefresh() {
    SwingUtilities.invokeLater(new RefreshTask(this));
  }
}
