/*
 * Forwards any action event to the owning interaction's label provider, which cancels the label
 * interaction whatever the event carries.
 */
package com.luciad.view.lightspeed.creation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelInteractionListener implements ActionListener {
  final InteractiveLabelInteraction owner;

  CancelInteractionListener(InteractiveLabelInteraction _owner) {
    owner = _owner;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    owner.labelProvider.cancelInteraction();
  }
}
