/*
 * Wraps an S52Settings model as a layer style. Each property change on the model becomes a change
 * event for this object's listeners, and the settings can be saved to and loaded from properties.
 * A clone works on a copy of the model, so editing a clone does not affect the original.
 */
package com.luciad.internal.lucy.addons.s52.settings;

import com.luciad.format.s52.S52Settings;
import com.luciad.internal.lucy.addons.s52settings.S52SettingsStore;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ChangeSupport;

public final class S52DisplaySettings implements ILcyLayerStyle {

  public static final String PREFIX = "s52DisplaySettings.";

  /**
   * Package-visible so that S52SettingsListener can fire events through it.
   */
  ChangeSupport changeSupport = new ChangeSupport();

  private S52Settings model;


  public S52DisplaySettings(S52Settings aModel) {
    model = aModel;
    model.addPropertyChangeListener(new S52SettingsListener(this));
  }


  @Override
  public void addChangeListener(ILcdChangeListener aChangeListener) {
    changeSupport.addChangeListener(aChangeListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aChangeListener) {
    changeSupport.removeChangeListener(aChangeListener);
  }

  public void exportTo(ALcyProperties aProperties, String aKeyPrefix) {
    // Keys are the caller's prefix followed by PREFIX, so "layer." gives
    // "layer.s52DisplaySettings.".
    S52SettingsStore.saveSettings(model, aKeyPrefix + PREFIX, aProperties);
  }

  public void importFrom(ALcyProperties aProperties, String aKeyPrefix) {
    S52SettingsStore.loadSettings(model, aKeyPrefix + PREFIX, aProperties);
  }

  @Override
  public Object clone() {
    try {
      // The clone gets its own model and changeSupport, with its own listener on that model.
      S52DisplaySettings clone = (S52DisplaySettings) super.clone();
      clone.changeSupport = new ChangeSupport();
      clone.model = (S52Settings) model.clone();
      clone.model.addPropertyChangeListener(new S52SettingsListener(clone));
      return clone;
    } catch (CloneNotSupportedException e) {
      // The checked exception is rethrown unchecked, so clone declares no exception.
      throw new RuntimeException(e);
    }
  }
}
