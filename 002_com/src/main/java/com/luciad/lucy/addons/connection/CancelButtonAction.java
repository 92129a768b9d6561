/*
 * Button action that closes the owning ConnectionAction's dialog; the label given to the
 * constructor becomes the action name.
 */
package com.luciad.lucy.addons.connection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelButtonAction extends AbstractAction {

  final ConnectionAction owner;

  CancelButtonAction(ConnectionAction aOwner, String aLabel) {
    super(aLabel);
    owner = aOwner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    owner.closeDialog();
  }
}
