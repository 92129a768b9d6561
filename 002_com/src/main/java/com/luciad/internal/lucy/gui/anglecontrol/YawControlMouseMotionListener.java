/*
 * Forwards drags on an enabled AngleControl to the yaw UI's angle update and leaves the adjusting
 * flag as the press set it. Drags on a disabled control are dropped.
 */
package com.luciad.internal.lucy.gui.anglecontrol;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class YawControlMouseMotionListener extends MouseMotionAdapter {
  final YawControlUI yawUI;

  YawControlMouseMotionListener(YawControlUI ui) {
    yawUI = ui;
  }

  /**
   * Mouse listener.
   */
  @Override
  public void mouseDragged(MouseEvent event) {
    AngleControl control = (AngleControl) event.getSource();
    if (control.isEnabled()) {
      yawUI.updateAngleFromMouse(event);
    }
  }
}
