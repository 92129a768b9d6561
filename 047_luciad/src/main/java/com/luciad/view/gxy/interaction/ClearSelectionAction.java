/*
 * Swing action that clears the selection through its SelectController, which binds it to the
 * Escape key while interaction runs.
 */
package com.luciad.view.gxy.interaction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearSelectionAction extends AbstractAction {
  final SelectController controller;

  ClearSelectionAction(SelectController aController) {
    super();
    this.controller = aController;
  }


  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    controller.clearSelection();
  }

}
