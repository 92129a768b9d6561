/*
 * Restarts the status panel's hide timer when the mouse enters the showing panel while it holds no
 * message.
 */
package com.luciad.lucy.gui.keys;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseHoverListener extends MouseAdapter {
  final StatusPanel panel;

  MouseHoverListener( StatusPanel aPanel ) {
    super();
    panel = aPanel;
  }

  @Override
  public void mouseEntered( MouseEvent e ) {
    String txt = panel.editorPane.getText();
    // Null text, or the "&nbsp;" placeholder in any letter case, counts as no message.
    if (panel.isShowing() && (txt == null || "&nbsp;".equalsIgnoreCase( txt ))) {
      panel.hideTimer.restart();
    }
  }
}
