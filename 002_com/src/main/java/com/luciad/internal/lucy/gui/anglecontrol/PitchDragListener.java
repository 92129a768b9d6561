/*
 * Forwards each mouse drag on an enabled AngleControl to the pitch UI's updateAngleFromMouse;
 * drags on a disabled control are ignored.
 */
package com.luciad.internal.lucy.gui.anglecontrol;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class PitchDragListener extends MouseMotionAdapter {
  final PitchControlUI ui;

  PitchDragListener(PitchControlUI ui) {
    this.ui = ui;
  }

  public void mouseDragged(MouseEvent e) {
    if (((AngleControl) e.getSource()).isEnabled()) {
      ui.updateAngleFromMouse(e);
    }
  }

}
