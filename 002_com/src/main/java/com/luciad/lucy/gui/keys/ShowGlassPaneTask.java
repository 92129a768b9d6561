package com.luciad.lucy.gui.keys;

import java.awt.Component;

class ShowGlassPaneTask implements Runnable {
  final BusyCursorHandler owner;

  ShowGlassPaneTask( BusyCursorHandler aOwner ) {
    owner = aOwner;
  }

  public void run() {
    Component pane = owner.frame.getRootPane().getGlassPane();
    pane.addKeyListener(owner.listener);
    pane.addMouseListener(owner.listener);
    // Saved so HideGlassPaneTask can restore it afterwards.
    owner.previousCursor = pane.getCursor();
    pane.setCursor(owner.waitCursor);
    // The visible glass pane takes the mouse and key listeners until it is hidden.
    pane.setVisible(true);
    // request focus, so that the key listener receives the key strokes
    pane.requestFocus();
  }

}
