package com.luciad.internal.lucy.map.commitcancel;

import com.luciad.gui.Icon2;

import java.awt.event.ActionEvent;

/**
 * Touch action that ends its owning interaction through cancel().
 */
class CancelAction extends TouchIconAction {
  final CommitCancelInteraction owner;

  CancelAction(CommitCancelInteraction owner, Icon2 icon) {
    super(icon);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    owner.cancel();
  }
}
