package com.luciad.internal.lucy.wizard.dialog;

// Calls onShown on the wizard's current step from the event dispatch thread.
class StepTitleUpdater implements Runnable {
  final WizardPanel wizard;

  StepTitleUpdater(WizardPanel aBase) {
    wizard = aBase;
  }

  @Override
  public void run() {
    // Reads currentStep when it runs, not when it was queued.
    wizard.currentStep.onShown();
  }
}
