package com.luciad.lucy.addons.asterix;

/**
 * Listener that, on one Lucy environment event, writes the settings in the settings container to the preferences,
 * and on another one unregisters itself and removes the container instance.
 */
class EnvStatusListener
    implements com.luciad.lucy.e {

  final SettingsContainer container;


  EnvStatusListener(SettingsContainer aContainer) {
    container = aContainer;
  }

  @Override
  public void lucyEnvStatusChanged(com.luciad.lucy.o lucyEvent)
      throws com.luciad.lucy.util.l {
    // On event 2 the current settings are written back to the preferences.
    if (lucyEvent.getID() == 2) {
      container.applyChanges();
    }
    if (lucyEvent.getID() == 3) {
      // On event 3 the listener unregisters itself and drops the container, so forEnv will build a
      // fresh one for this environment.
      lucyEvent.getLucyEnv().b(this);
      SettingsContainer.instances.remove(lucyEvent.getLucyEnv());
    }
  }
}
