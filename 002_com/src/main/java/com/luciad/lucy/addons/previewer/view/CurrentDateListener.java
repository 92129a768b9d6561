/*
 * Re-reads the add-on's current date into the label on every simulator notification, whatever the
 * event carries; CurrentDateLabel installs and removes it with its add-on.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.addons.previewer.PreviewAddOnListener;
import com.luciad.lucy.addons.previewer.SimulatorModelEvent;

class CurrentDateListener implements PreviewAddOnListener {

  final CurrentDateLabel currentDateLabel;

  CurrentDateListener(CurrentDateLabel aCurrentDateLabel) {
    currentDateLabel = aCurrentDateLabel;
  }

  @Override
  public void previewAddOnChanged(SimulatorModelEvent aEvent) {
    currentDateLabel.refreshCurrentDate();
  }
}
