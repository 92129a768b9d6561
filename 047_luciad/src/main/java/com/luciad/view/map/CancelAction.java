/*
 * Swing action that cancels the polyline currently being created: it calls doCancel on the host's
 * new controller, and does nothing when that controller is not a NewController.
 */
package com.luciad.view.map;

import com.luciad.view.gxy.interaction.NewController;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to allow canceling new polyline creation
 */
class CancelAction extends AbstractAction {
  final PolylineEditHost owner;

  CancelAction(PolylineEditHost polylineEditHost) {
    super();
    owner = polylineEditHost;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (owner.getGXYNewController() instanceof NewController) {
      ((NewController) owner.getGXYNewController()).doCancel();
    }
  }
}
