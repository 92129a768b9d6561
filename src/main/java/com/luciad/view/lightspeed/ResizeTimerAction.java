/*
 * Action of the ResizeDebouncer's non-repeating timer. When it fires, the debouncer re-adds its
 * child and relayouts.
 */
package com.luciad.view.lightspeed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResizeTimerAction implements ActionListener {

  final ResizeDebouncer owner;

  ResizeTimerAction(ResizeDebouncer owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    owner.relayout();
  }
}
