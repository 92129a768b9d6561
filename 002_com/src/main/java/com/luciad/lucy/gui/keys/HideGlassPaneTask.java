/*
 * Undoes ShowGlassPaneTask on the event thread: removes the shortcut listener from the frame's
 * glass pane, hides the pane and restores the cursor saved when it was shown.
 */
package com.luciad.lucy.gui.keys;

import java.awt.Component;

class HideGlassPaneTask implements Runnable {

  final BusyCursorHandler owner;

  HideGlassPaneTask( BusyCursorHandler aOwner ) {
    owner = aOwner;
  }

  public void run() {
    Component pane = owner.frame.getRootPane().getGlassPane();
    pane.removeKeyListener(owner.listener);
    pane.removeMouseListener(owner.listener);
    pane.setVisible(false);
    if (owner.previousCursor != null) {
      pane.setCursor(owner.previousCursor);
    }
  }

}
