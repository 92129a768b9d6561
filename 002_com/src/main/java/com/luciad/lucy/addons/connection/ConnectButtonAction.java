/*
 * Button action that submits the owning ConnectionAction's URL field, so it needs that field to
 * have been created by the dialog first.
 */
package com.luciad.lucy.addons.connection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConnectButtonAction extends AbstractAction {

  final ConnectionAction owner;

  ConnectButtonAction(ConnectionAction aOwner, String aLabel) {
    super(aLabel);
    owner = aOwner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    owner.field.submit();
  }
}
