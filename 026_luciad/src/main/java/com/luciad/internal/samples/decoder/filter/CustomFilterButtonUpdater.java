package com.luciad.internal.samples.decoder.filter;

import com.luciad.internal.samples.common.ButtonStateUpdater;

import javax.swing.AbstractButton;

/**
 * Keeps the enabled state of the buttons in line with the filter mode: while the custom
 * filter mode is active, the buttons are disabled.
 */
class CustomFilterButtonUpdater extends ButtonStateUpdater {
  final DepthFilterPanel owner;

  public CustomFilterButtonUpdater(DepthFilterPanel owner) {
    this.owner = owner;
    // Registering here means every mode change triggers updateButtons, which calls back into
    // setButtonsEnabled.
    owner.model.addPropertyChangeListener(new CustomFilterModeListener(this, owner));
  }

  @Override
  public void setButtonsEnabled(AbstractButton[] buttons) {
    // Without display settings the buttons keep their current enabled state.
    if (owner.model.getDisplaySettings() != null) {
      for (AbstractButton button : buttons) {
        // Buttons stay disabled for as long as the custom filter dialog holds the model in custom
        // filter mode.
        button.setEnabled(!owner.model.isCustomFilterMode());
      }
    }
  }
}
