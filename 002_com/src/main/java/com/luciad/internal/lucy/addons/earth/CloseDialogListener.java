/*
 * Closes its dialog when an action fires by hiding it and then disposing it, which releases the
 * dialog's native window resources.
 */
package com.luciad.internal.lucy.addons.earth;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class CloseDialogListener
  implements ActionListener {

  final JDialog dialog;

  final AddTextureListener owner;

  CloseDialogListener(AddTextureListener pOwner, JDialog dialog) {
    owner = pOwner;
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ae) {
    dialog.setVisible(false);
    dialog.dispose();
  }

}
