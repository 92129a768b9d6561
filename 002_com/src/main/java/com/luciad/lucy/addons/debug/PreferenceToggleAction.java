/*
 * Base class for toggles whose state is a boolean user preference.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.lucy.gui.ActiveSettableAction;
import com.luciad.lucy.util.properties.ALcyProperties;

abstract class PreferenceToggleAction extends ActiveSettableAction {
  private final ALcyProperties preferences;
  private final String preferenceKey;

  PreferenceToggleAction(ALcyProperties aPreferences, String aPreferenceKey) {
    preferences = aPreferences;
    preferenceKey = aPreferenceKey;
    putValue("LuciadMapActionID", preferenceKey);

    // Applies the stored state at construction. Subclass fields are not yet assigned at this
    // point, so onActiveChanged must cope with them being unset.
    onActiveChanged(isActive());
    preferences.addPropertyChangeListener(preferenceKey, new PreferenceChangeListener(this));
  }

  public boolean isActive() {
    // An absent key counts as inactive.
    return preferences.getBoolean(preferenceKey, false);
  }

  public void setActive(boolean aActive) {
    // Only writes the value. The notification and onActiveChanged come from the preference
    // listener.
    preferences.putBoolean(preferenceKey, aActive);
  }

  protected abstract void onActiveChanged(boolean aActive);
}
