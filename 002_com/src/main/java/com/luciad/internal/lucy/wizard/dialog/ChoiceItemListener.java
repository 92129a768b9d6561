package com.luciad.internal.lucy.wizard.dialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ChoiceItemListener implements ItemListener {
  final ChoiceWizardStep step;

  ChoiceItemListener(ChoiceWizardStep aStep) {
    step = aStep;
  }

  @Override
  public void itemStateChanged(ItemEvent aEvt) {
    // only react to the newly selected button, not to the deselected one
    if (aEvt.getStateChange() == ItemEvent.SELECTED) {
      // An old value of null makes the event always fire, so the panel refreshes its buttons and
      // step list after every choice.
      step.firePropertyChange("nextStep", null, step.getNextStep());
    }
  }
}
