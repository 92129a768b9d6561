/*
 * Interrupts the terrain worker thread stored in the progress task's shared one-slot array when
 * cancel fires; does nothing while that slot is still null.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

  final ShowProgressTask task;

  CancelActionListener(ShowProgressTask task) {
    this.task = task;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    if (task.threads[0] != null) {
      task.threads[0].interrupt();
    }
  }
}
