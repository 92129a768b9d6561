/*
 * Sends a left mouse click on the scale label to the owning ScaleLabel, which switches to its next
 * scale representation; other buttons are ignored.
 */
package com.luciad.view.gxy.layertree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class LeftClickListener extends MouseAdapter {

  final ScaleLabel owner;

  LeftClickListener(ScaleLabel scaleLabel) {
    owner = scaleLabel;
  }

  @Override
  public void mouseClicked(MouseEvent aE) {
    if (SwingUtilities.isLeftMouseButton(aE)) {
      owner.cycleScaleRepresentation();
    }
  }
}
