/*
 * Forwards mouse clicks made with the left button to the owner's onLeftClick; clicks with any
 * other button are ignored.
 */
package com.luciad.view.lightspeed.print;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class LeftClickListener extends MouseAdapter {

  final PrintViewHost owner;

  LeftClickListener(PrintViewHost aOwner) {
    owner = aOwner;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if (SwingUtilities.isLeftMouseButton(e)) {
      owner.onLeftClick();
    }
  }
}
