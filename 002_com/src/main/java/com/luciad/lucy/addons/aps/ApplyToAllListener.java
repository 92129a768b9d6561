/*
 * Builds a progress dialog parented to the button's frame for the action's current preset and runs
 * it, which counts the procedures in the active view and updates them.
 */
package com.luciad.lucy.addons.aps;

import com.luciad.gui.TLcdAWTUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyToAllListener
    implements ActionListener {
  final AircraftSettingsAction owner;

  ApplyToAllListener(AircraftSettingsAction owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    Frame frame = TLcdAWTUtil.findParentFrame(aEvent.getSource());
    new ProgressDialog(frame, owner.application,
                       owner.currentPreset).run();
  }
}
