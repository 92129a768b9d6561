/*
 * Timer callback that, when the delayed preferred-size timer fires, reaches the table through the
 * updater's table field and asks it to recompute its preferred size.
 */
package com.luciad.internal.samples.lucy.treetableview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreferredSizeTimerListener implements ActionListener {
  final PreferredSizeUpdater expansionListener;

  PreferredSizeTimerListener(PreferredSizeUpdater aUpdater) {
    expansionListener = aUpdater;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    expansionListener.table.updatePreferredSize();
  }
}
