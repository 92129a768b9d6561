/*
 * Fires when the BusyCursorHandler delay timer expires and, under the handler's lock, shows the
 * glass pane only if a blocking action is still counted.
 */
package com.luciad.lucy.gui.keys;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelayedShowListener implements ActionListener {

  final BusyCursorHandler owner;

  DelayedShowListener( BusyCursorHandler aOwner ) {
    owner = aOwner;
  }

  public void actionPerformed( ActionEvent aActionEvent ) {
    synchronized (owner) {
      if (owner.busyCount > 0) {
        owner.showGlassPane();
      }
    }
  }
}
