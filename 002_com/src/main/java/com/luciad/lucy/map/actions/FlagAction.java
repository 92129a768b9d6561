/*
 * Sets a one-element flag array shared with its creator when performed, so the creator can see
 * afterwards that the action ran.
 */
package com.luciad.lucy.map.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FlagAction extends AbstractAction {
  final LayerTypeChooser owner;
  final boolean[] done;

  FlagAction(LayerTypeChooser aOwner, boolean[] aDone) {
    owner = aOwner;
    done = aDone;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    done[0] = true;
  }
}
