/*
 * Persists the settings through S101SettingsStore under the caller's key prefix followed by
 * PREFIX, so "layer." gives "layer.s101DisplaySettings.".
 */
package com.luciad.internal.lucy.addons.s101.settings;

import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.internal.lucy.addons.s101settings.S101SettingsStore;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeSupport;

/**
 * Exposes S-101 display settings as a style source and forwards every property change on that model
 * as a change event of this object.
 */
public class S101DisplaySettings implements ILcyLayerStyle {

  public static final String PREFIX = "s101DisplaySettings.";

  /**
   * Package-visible so that S101SettingsListener can fire events through it. Because the field is
   * final, a clone keeps this same instance.
   */
  final TLcdChangeSupport changeSupport = new TLcdChangeSupport();

  private DisplaySettings model;

  public S101DisplaySettings(DisplaySettings aModel) {
    model = aModel;
    model.addPropertyChangeListener(new S101SettingsListener(this));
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
    S101SettingsStore.saveSettings(model, aKeyPrefix + PREFIX, aProperties);
  }

  public void importFrom(ALcyProperties aProperties, String aKeyPrefix) {
    // loadSettings takes the properties first and the model last, the reverse of saveSettings.
    S101SettingsStore.loadSettings(aProperties, aKeyPrefix + PREFIX, model);
  }


  @Override
  public Object clone() {
    try {
      S101DisplaySettings clone = (S101DisplaySettings) super.clone();
      // The clone refers to the same DisplaySettings model and the same change support. Edits
      // through either object show in both and reach the same listeners.
      clone.model = model;
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
