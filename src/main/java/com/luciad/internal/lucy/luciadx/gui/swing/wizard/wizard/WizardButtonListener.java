/*
 * Shared listener for the wizard's buttons: each press is sent to the wizard method that matches
 * the source button, compared by identity.
 */
package com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WizardButtonListener implements ActionListener {
  final Wizard wizard;

  WizardButtonListener(Wizard aBase) {
    wizard = aBase;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // Events from any other source are ignored.
    if (aEvent.getSource() == wizard.nextButton) {
      wizard.next();
    } else if (aEvent.getSource() == wizard.backButton) {
      wizard.back();
    } else if (aEvent.getSource() == wizard.cancelButton) {
      wizard.cancel();
    } else if (aEvent.getSource() == wizard.finishButton) {
      wizard.finish();
    } else if (aEvent.getSource() == wizard.helpButton) {
      wizard.onHelp();
    }
  }
}
