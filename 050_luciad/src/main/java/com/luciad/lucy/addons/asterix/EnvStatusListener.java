package com.luciad.lucy.addons.asterix;

import com.luciad.lucy.LucyEnvEvent;
import com.luciad.lucy.LucyEnvListener;
import com.luciad.lucy.util.LucyException;

/**
 * Used by {@link SettingsContainer} to save the settings and to release the container
 * when the status of the Lucy environment changes.
 */
class EnvStatusListener implements LucyEnvListener {
  final SettingsContainer container;

  EnvStatusListener(SettingsContainer aContainer) {
    container = aContainer;
  }

  public void lucyEnvStatusChanged(LucyEnvEvent aEvent) throws LucyException {
    // Event id 2 saves the current settings to the preferences.
    if (aEvent.getID() == 2) {
      container.applyChanges();
    }
    // Event id 3 unregisters this listener and drops the container, so a later forLucyEnv creates
    // a new one.
    if (aEvent.getID() == 3) {
      aEvent.getLucyEnv().removeLucyEnvListener(this);
      SettingsContainer.instances.remove(aEvent.getLucyEnv());
    }
  }

}
