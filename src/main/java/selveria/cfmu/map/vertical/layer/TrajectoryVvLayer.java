/*
 * Layer for one trajectory, of type 4. Its label is read from the application settings through the
 * trajectory's description key. Its icon is painted from the trajectory's colour preference and is
 * rebuilt whenever that preference changes. dispose unregisters the listener.
 */
package selveria.cfmu.map.vertical.layer;

import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.settings.AbstractPreferenceListener;
import selveria.cfmu.map.settings.TApplicationSettings;
import selveria.cfmu.map.util.PaintIcon;

import java.awt.Color;

/**
 * A layer for a trajectory.
 */
public class TrajectoryVvLayer extends DefaultVvLayer {

  private BasicTrajectory trajectory;

  private MyPreferenceListener myPreferenceListener = new MyPreferenceListener(this);

  public TrajectoryVvLayer(BasicTrajectory aTrajectory) {
    super(-1, 4, -1);
    trajectory = aTrajectory;
    setLabel(getLabel(trajectory));
    PreferenceKey<Color> preferenceKey = trajectory.getColorPropertyName();
    setIcon(PaintIcon.createIcon(preferenceKey));
    // With no colour key there is no listener, so the icon never changes after construction.
    if (preferenceKey != null) {
      PreferenceService.addPreferenceListener(preferenceKey, myPreferenceListener);
    }
  }

  /**
   * Releases resources.
   */
  public void dispose() {
    super.dispose();
    // The listener is removed after the base dispose, which has already cleared the
    // property-change support.
    PreferenceService.removePreferenceListener(myPreferenceListener);
  }

  /**
   * Method getLabel.
   * @param aTrajectory BasicTrajectory
   * @return String
   */
  private static String getLabel(BasicTrajectory aTrajectory) {
    PreferenceKey<String> name_property = aTrajectory.getDescriptionPropertyName();
    // If the setting is missing, the key is connected as a string property and read again. The
    // label can still be null if nothing is stored.
    String name = (String) TApplicationSettings.getApplicationSettings().get(name_property.getId());
    if (name == null) {
      TApplicationSettings.getApplicationSettings().connectStringProperty(name_property);
      name = (String) TApplicationSettings.getApplicationSettings().get(name_property.getId());
    }
    return name;
  }

  private static class MyPreferenceListener extends AbstractPreferenceListener<TrajectoryVvLayer> {

    public MyPreferenceListener(TrajectoryVvLayer aObject) {
      super(aObject);
    }

    @Override
    public <T> void preferenceChanged(TrajectoryVvLayer aObject, PreferenceKey<T> aKey, T aOldValue, T aNewValue) {
      // A new icon object is built on each change, so setIcon sees a different reference and fires
      // an "icon" property change.
      aObject.setIcon(PaintIcon.createIcon(aObject.trajectory.getColorPropertyName()));
    }
  }

}
