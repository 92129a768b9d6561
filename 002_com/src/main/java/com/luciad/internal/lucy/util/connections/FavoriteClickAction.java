package com.luciad.internal.lucy.util.connections;

import com.luciad.gui.BaseAction;

import java.awt.event.ActionEvent;

/**
 * An action that lets the owning location manager panel connect.
 */
class FavoriteClickAction extends BaseAction {

  final LocationManagerPanel owner;

  FavoriteClickAction(LocationManagerPanel owner, String aName) {
    super(aName);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Any action event makes the owning panel connect; the name given to the constructor only
    // names the action.
    owner.connect();
  }
}
