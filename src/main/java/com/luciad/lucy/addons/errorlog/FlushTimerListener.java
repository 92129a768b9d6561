/*
 * Called when the notifier's one-shot flush timer fires; it makes ErrorNotifier publish the errors
 * and warnings batched since the last flush.
 */
package com.luciad.lucy.addons.errorlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlushTimerListener implements ActionListener {

  // Instance Members
  final ErrorNotifier owner;

  // Instance Constructors, initializers.
  FlushTimerListener(ErrorNotifier owner) {
    this.owner = owner;
  }

  // ActionListener Implementation.
  public void actionPerformed(ActionEvent e) {
    owner.flushPending();
  }
}
