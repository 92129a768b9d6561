/*
 * Swing action that undoes the last step of the polyline being created: it calls doUndo on the
 * host's new controller, and does nothing when that controller is not a NewController.
 */
package com.luciad.view.map;

import com.luciad.view.gxy.interaction.NewController;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to undo the last step of the new polyline.
 */
class UndoAction extends AbstractAction {
  final PolylineEditHost owner;

  UndoAction(PolylineEditHost polylineEditHost) {
    super();
    owner = polylineEditHost;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (owner.getGXYNewController() instanceof NewController) {
      ((NewController) owner.getGXYNewController()).doUndo();
    }
  }
}
