package com.luciad.internal.lucy.addons.s57.lightspeed;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.internal.lucy.addons.decoders.DisplaySettingsProvider;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;

import java.beans.PropertyChangeEvent;

/**
 * Encapsulates a {@link TLcdS52DisplaySettings} such that they can be stored to and loaded from
 * a property format.
 * <p/>
 * All S-52 settings are prefixed in the properties output.
 */
public final class S52DisplayLayerStyle implements ILcyLayerStyle {

  // The key prefix for the S-52 settings
  static final String settingsPrefix = "s52DisplaySettings.";

  private TLcdChangeSupport changeSupport = new TLcdChangeSupport();
  private TLcdS52DisplaySettings displaySettings;

  public S52DisplayLayerStyle(TLcdS52DisplaySettings aDisplaySettings) {
    displaySettings = aDisplaySettings;

    // The listener holds this style only weakly, so the settings do not keep it alive; every
    // settings property change becomes a change event of this style.
    displaySettings.addPropertyChangeListener(new S52SettingsListener(this));
  }

  @Override
  public void addChangeListener(ILcdChangeListener aListener) {
    changeSupport.addChangeListener(aListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aListener) {
    changeSupport.removeChangeListener(aListener);
  }

  public void storeProperties(ALcyProperties aPropertiesSFCT, String aPrefix) {
    // All keys start with aPrefix + settingsPrefix, e.g. "layer." gives
    // "layer.s52DisplaySettings."; S52KeyMapper relies on that prefix.
    DisplaySettingsProvider.saveDisplaySettings(displaySettings, aPrefix + settingsPrefix, aPropertiesSFCT);
  }

  public void loadProperties(ALcyProperties aProperties, String aPrefix) {
    // Loads into the existing settings object in place, so the listener added in the constructor
    // stays attached.
    DisplaySettingsProvider.loadDisplaySettings(displaySettings, aPrefix + settingsPrefix, aProperties);
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies fields shallowly, so the clone gets its own settings object and change
      // support, with its own listener on those settings.
      S52DisplayLayerStyle clone = (S52DisplayLayerStyle) super.clone();
      clone.changeSupport = new TLcdChangeSupport();
      clone.displaySettings = this.displaySettings.clone();
      clone.displaySettings.addPropertyChangeListener(new S52SettingsListener(clone));
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  private static class S52SettingsListener extends ALcdWeakPropertyChangeListener<S52DisplayLayerStyle> {
    private S52SettingsListener(S52DisplayLayerStyle aLayerStyle) {
      super(aLayerStyle);
    }

    @Override
    protected void propertyChangeImpl(S52DisplayLayerStyle aLayerStyle, PropertyChangeEvent aPropertyChangeEvent) {
      aLayerStyle.changeSupport.fireChangeEvent(new TLcdChangeEvent(aLayerStyle));
    }
  }
}
