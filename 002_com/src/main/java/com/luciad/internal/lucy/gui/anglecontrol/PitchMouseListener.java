/*
 * While the button is held on an enabled AngleControl, marks the control as adjusting, and sends
 * press and release positions to the UI's updateAngleFromMouse.
 */
package com.luciad.internal.lucy.gui.anglecontrol;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PitchMouseListener extends MouseAdapter {
  final PitchControlUI ui;

  PitchMouseListener(PitchControlUI ui) {
    this.ui = ui;
  }

  public void mousePressed(MouseEvent e) {
    AngleControl s = (AngleControl) e.getSource();

    if (s.isEnabled()) {
      s.setAdjusting(true);
      ui.updateAngleFromMouse(e);
    }
  }

  public void mouseReleased(MouseEvent e) {
    AngleControl s = (AngleControl) e.getSource();

    if (s.isEnabled()) {
      // Adjusting is cleared first, so any change event from the final update reports isAdjusting
      // as false.
      s.setAdjusting(false);
      ui.updateAngleFromMouse(e);
    }
  }

}
