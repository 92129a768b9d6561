/*
 * Relays each status snapshot from the StatusSnapshotTracker to StatusPanel.onSnapshot, which
 * picks the text and icon to show.
 */
package com.luciad.lucy.gui.keys;

import com.luciad.internal.samples.lucy.status.StatusSnapshot;
import com.luciad.internal.samples.lucy.status.StatusSnapshotListener;

class SnapshotListener implements StatusSnapshotListener {
  final StatusPanel panel;

  SnapshotListener( StatusPanel aPanel ) {
    panel = aPanel;
  }

  public void newSnapShotAvailable( StatusSnapshot snapshot ) {
    panel.onSnapshot( snapshot );
  }
}
