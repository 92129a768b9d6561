/*
 * Forwards each mouse drag on an enabled AngleControl to the inverse-pitch UI's
 * updateAngleFromMouse; drags on a disabled control are ignored.
 */
package com.luciad.internal.lucy.gui.anglecontrol;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class InversePitchDragListener extends MouseMotionAdapter {
  final InversePitchControlUI ui;

  InversePitchDragListener(InversePitchControlUI ui) {
    this.ui = ui;
  }

  public void mouseDragged(MouseEvent e) {
    if (((AngleControl) e.getSource()).isEnabled()) {
      ui.updateAngleFromMouse(e);
    }
  }
}
