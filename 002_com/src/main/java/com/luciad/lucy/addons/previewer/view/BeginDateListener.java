/*
 * Refreshes the begin date label from the add-on on every simulator notification, ignoring the
 * event's contents; BeginDateLabel registers it on the add-on it is given.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.addons.previewer.PreviewAddOnListener;
import com.luciad.lucy.addons.previewer.SimulatorModelEvent;

class BeginDateListener implements PreviewAddOnListener {

  final BeginDateLabel beginDateLabel;

  BeginDateListener(BeginDateLabel aBeginDateLabel) {
    beginDateLabel = aBeginDateLabel;
  }

  @Override
  public void previewAddOnChanged(SimulatorModelEvent aEvent) {
    beginDateLabel.refreshBeginDate();
  }
}
