package com.luciad.lucy.addons.s57;

/**
 * A runnable that updates the settings panel UI from the display settings.
 */
class DisplaySettingsRefresher implements Runnable {

  final CustomizerPropertyListener owner;

  DisplaySettingsRefresher( CustomizerPropertyListener aOwner ) {
      owner = aOwner;
    }

  @Override
  public void run() {
    // Goes through the owner's customizer on every run; the panel is not cached here.
    owner.customizer.settingsPanel.updateUIFromDisplaySettings();
  }
}
