package com.luciad.internal.lucy.wizard.dialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class WizardStepChangeListener implements PropertyChangeListener {
  final WizardPanel wizard;

  WizardStepChangeListener(WizardPanel aBase) {
    wizard = aBase;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    // Every property change from the current step refreshes the buttons and the step list,
    // whatever the property name.
    wizard.updateButtons();
    wizard.updateStepList();
  }
}
