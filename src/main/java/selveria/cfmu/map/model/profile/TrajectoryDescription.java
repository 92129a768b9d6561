/*
 * Keeps a description string in step with one application setting named by a preference key: the
 * constructor registers an inner listener for that key's id, the listener fills the description
 * when it is added and replaces it on each change event, and getDescription reads the latest
 * value.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.map.settings.IApplicationSettingsListener;
import selveria.cfmu.map.settings.TApplicationSettingEvent;
import selveria.cfmu.map.settings.TApplicationSettings;

public class TrajectoryDescription {

  private String description;
  private MyApplicationSettingsListener applicationSettingsListener;

  public TrajectoryDescription(PreferenceKey<String> pProperty) {
    applicationSettingsListener = new MyApplicationSettingsListener(pProperty);
    TApplicationSettings.getApplicationSettings().addApplicationSettingsListenerFor(
        applicationSettingsListener, new String[] { pProperty.getId() });
  }

  /**
   * Returns null until the setting has supplied a value.
   */
  public String getDescription() {
    return description;
  }

  private class MyApplicationSettingsListener implements IApplicationSettingsListener {

    private PreferenceKey<String> property;

    public MyApplicationSettingsListener(PreferenceKey<String> pProperty) {
      property = pProperty;
    }

    public void applicationSettingChanged(TApplicationSettingEvent aApplicationSettingEvent) {
      description = (String) aApplicationSettingEvent.getValue();
    }

    public void addedAsListener() {
      // An existing value is copied at once; when none is stored yet, the property is connected
      // instead and the description stays unset until a change event arrives.
      String descValue = (String) TApplicationSettings.getApplicationSettings().get(property.getId());
      if (descValue == null) {
        TApplicationSettings.getApplicationSettings().connectStringProperty(property);
      } else {
        description = descValue;
      }
    }

    public boolean notifyAsLast() {
      return false;
    }
  }
}
