/*
 * One-shot timer that clears the status panel's message 15 seconds after each restart.
 */
package com.luciad.lucy.gui.keys;

import javax.swing.Timer;

class HideTimer extends Timer {
  final StatusPanel panel;

  HideTimer( StatusPanel aPanel ) {
    super( 15000, new HideAction( aPanel ) );
    panel = aPanel;
    setRepeats( false );
  }
}
