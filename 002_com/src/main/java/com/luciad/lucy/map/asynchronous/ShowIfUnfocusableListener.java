package com.luciad.lucy.map.asynchronous;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Makes the wait overlay visible if the wrapped panel is unfocusable.
 *
 */
class ShowIfUnfocusableListener implements ActionListener {

  AsynchronousEditPanel owner;

  ShowIfUnfocusableListener(AsynchronousEditPanel owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    // The wrapped panel must be a Component, or this cast throws. The overlay is only ever shown
    // here, never hidden.
    if (!((Component) owner.wrappedPanel).isFocusable()) {
      // make the wait overlay visible
      owner.waitOverlay.setVisible(true);
    }
  }
}
