/*
 * Refreshes the wizard's button states and then its step list on any property change it receives.
 */
package com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class WizardStepChangeListener implements PropertyChangeListener {
  final Wizard wizard;

  WizardStepChangeListener(Wizard aBase) {
    wizard = aBase;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    wizard.updateButtons();
    wizard.updateStepList();
  }
}
