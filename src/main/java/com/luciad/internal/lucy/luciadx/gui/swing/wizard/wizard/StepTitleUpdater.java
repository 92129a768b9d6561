package com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard;

// Calls onShown on the wizard's current step from the event dispatch thread.
class StepTitleUpdater implements Runnable {
  final Wizard wizard;

  StepTitleUpdater(Wizard aBase) {
    wizard = aBase;
  }

  @Override
  public void run() {
    // Reads currentStep when it runs, not when it was queued.
    wizard.currentStep.onShown();
  }
}
