/*
 * A press on an enabled AngleControl sets the adjusting flag, and a release clears it. Each does
 * so before asking the yaw UI to update the angle, so the press update is flagged and the release
 * update is not. Disabled controls ignore both.
 */
package com.luciad.internal.lucy.gui.anglecontrol;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class YawControlMouseListener extends MouseAdapter {
  final YawControlUI yawUI;

  YawControlMouseListener(YawControlUI ui) {
    yawUI = ui;
  }

  /**
   * AngleControl listener
   */
  @Override
  public void mousePressed(MouseEvent event) {
    AngleControl control = (AngleControl) event.getSource();
    if (control.isEnabled()) {
      control.setAdjusting(true);
      yawUI.updateAngleFromMouse(event);
    }
  }

  /**
   * AngleControl listener
   */
  @Override
  public void mouseReleased(MouseEvent event) {
    AngleControl control = (AngleControl) event.getSource();
    if (control.isEnabled()) {
      control.setAdjusting(false);
      yawUI.updateAngleFromMouse(event);
    }
  }
}
