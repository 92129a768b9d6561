/*
 * On every simulator notification, resets the end date label to the add-on's end date;
 * EndDateLabel installs and removes it together with its add-on.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.addons.previewer.PreviewAddOnListener;
import com.luciad.lucy.addons.previewer.SimulatorModelEvent;

class EndDateListener implements PreviewAddOnListener {

  final EndDateLabel endDateLabel;

  EndDateListener(EndDateLabel aEndDateLabel) {
    endDateLabel = aEndDateLabel;
  }

  @Override
  public void previewAddOnChanged(SimulatorModelEvent aEvent) {
    endDateLabel.refreshEndDate();
  }
}
