/*
 * Defines the action behind the cancel touch icon; triggering it calls cancel() on the interaction
 * that created it.
 */
package com.luciad.internal.lucy.map.commitcancel;

import com.luciad.gui.ILcdIcon;

import java.awt.event.ActionEvent;

class CancelAction extends TouchIconAction {
  final CommitCancelInteraction owner;

  CancelAction(CommitCancelInteraction owner, ILcdIcon icon) {
    super(icon);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    owner.cancel();
  }
}
