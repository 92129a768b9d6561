/*
 * Keeps a Layered object's visibility in step with the one boolean application setting chosen by
 * its type code, in both directions. Setting events and listener registration push the stored
 * value onto the layered, treating a missing value as hidden. A "visible" property change on the
 * layered writes its new state back to that setting, passing this mediator as the source.
 */
package selveria.cfmu.map.view.gxyview.layered;

import selveria.cfmu.map.settings.IApplicationSettingsListener;
import selveria.cfmu.map.settings.TApplicationSettingEvent;
import selveria.cfmu.map.settings.TApplicationSettings;
import selveria.cfmu.map.util.Logger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class AtfcmLayeredMediator implements IApplicationSettingsListener, PropertyChangeListener {
  private final static Logger LOG = new Logger(AtfcmLayeredMediator.class);
  private Layered layered;

  public AtfcmLayeredMediator(final Layered layered) {
    this.layered = layered;
    this.layered.addPropertyChangeListener(this);

    // All nine visibility settings are registered here, but each event is filtered down to the one
    // setting that matches this layered's type.
    TApplicationSettings.getApplicationSettings().
        addApplicationSettingsListenerFor(this, new String[] {
        "atfmDelayIsVisible",
        "atfmLoadIsVisible",
        "archiveDelayIsVisible",
        "archiveLoadIsVisible",
        "predictDelayIsVisible",
        "predictLoadIsVisible",
        "simulationDelayIsVisible",
        "simulationLoadIsVisible",
        "atfmCiamIsVisible"});
  }

  @Override
  public void applicationSettingChanged(final TApplicationSettingEvent aApplicationSettingEvent) {
    // Events for the other registered settings are ignored; for example, a type 2 layered reacts
    // only to atfmLoadIsVisible.
    if (aApplicationSettingEvent.getDescription().equals(getVisiblePropertyName())) {
      Boolean isVisible = (Boolean) TApplicationSettings.getApplicationSettings().get(getVisiblePropertyName());
      layered.setVisible(isVisible != null && isVisible.booleanValue());
    }
  }

  @Override
  public void addedAsListener() {
    // Same rule as for change events: a null or false setting hides the layered.
    Boolean isVisible = (Boolean) TApplicationSettings.getApplicationSettings().get(getVisiblePropertyName());
    layered.setVisible(isVisible != null && isVisible.booleanValue());
  }

  @Override
  public boolean notifyAsLast() {
    return false;
  }

  @Override
  public void propertyChange(final PropertyChangeEvent aPropertyChangeEvent) {
    if (aPropertyChangeEvent.getPropertyName().equalsIgnoreCase("visible")) {
      Boolean isVisible = (Boolean) TApplicationSettings.getApplicationSettings().get(getVisiblePropertyName());
      // The value is written back only when one is stored and it differs from the layered's state,
      // so a layered that already matches causes no extra setting change, and a setting with no
      // stored value is never created here.
      if ((isVisible != null) && isVisible.booleanValue() != layered.isVisible()) {
        TApplicationSettings.getApplicationSettings().set(getVisiblePropertyName(), layered.isVisible(), this);
      }
    }
  }

  // Maps the atfcm layered type code to the setting holding its visibility
  private String getVisiblePropertyName() {
    switch (layered.getType()) {
      case 2:
        return "atfmLoadIsVisible";
      case 3:
        return "atfmDelayIsVisible";
      case 6:
        return "atfmCiamIsVisible";
      case 7:
        return "archiveLoadIsVisible";
      case 8:
        return "archiveDelayIsVisible";
      case 9:
        return "predictLoadIsVisible";
      case 10:
        return "predictDelayIsVisible";
      case 11:
        return "simulationLoadIsVisible";
      case 12:
        return "simulationDelayIsVisible";
      default:
        // For any other type code the name is null, so the description comparison in
        // applicationSettingChanged never matches.
        LOG.fail("Using mediator for wrong type!! only atfcm is supported!");
        return null;
    }
  }
}
