package com.luciad.lucy.util.preferences;

import com.luciad.lucy.LucyEnvListener;
import com.luciad.lucy.LucyEvent;
import com.luciad.lucy.util.LucyException;

/**
 * PreferencesStatusListener listens for {@link com.luciad.lucy.ILcyLucyEnv} events and persists
 * the preferences of a {@link PreferencesPlugin} on the event with ID 2.
 */
class PreferencesStatusListener implements LucyEnvListener {
  final PreferencesPlugin preferencesPlugin;

  PreferencesStatusListener(PreferencesPlugin aManager) {
    preferencesPlugin = aManager;
  }

  @Override
  public void lucyEnvStatusChanged(LucyEvent anEvent) throws LucyException {
    // Status ID 2 is the event on which preferences are written to the stores.
    if (anEvent.getID() == 2) {
      preferencesPlugin.persistPreferences();
    }
  }
}
