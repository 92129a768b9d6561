package com.luciad.view.gxy.interaction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UndoAction extends AbstractAction{

  final NewController controller;
  UndoAction(NewController controller) {
    this.controller = controller;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // Does nothing when there is no edit to undo.
    this.controller.doUndo();

  }
}
