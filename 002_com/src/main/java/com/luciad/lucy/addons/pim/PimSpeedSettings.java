/*
 * Holds a trajectory type, a speed and a start date choice, announces each change as a property
 * change event, and copies all three onto a PimTrajectory in applyTo. Setting the type also resets
 * the speed to that type's default read from the preferences, so listeners see a "type" event
 * followed by a "speed" event.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.gui.LabeledValue;
import com.luciad.internal.lucy.gui.PropertyComboEditor;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Type, speed and start date settings that can be applied to PIM trajectories.
 */
class PimSpeedSettings {
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Type codes 0 to 4 select a preference key in defaultSpeedFor; any other value uses a fixed
   * fallback speed.
   */
  private int fType;
  private float speed;
  private LabeledValue startDate;

  private static final String SPEED_KEY_PREFIX = "TLcyPIMTrackAddOn.defaultSpeed.";
  static final String SUB_SURFACE_SPEED_KEY = SPEED_KEY_PREFIX + "subSurface";
  static final String SEA_SURFACE_SPEED_KEY = SPEED_KEY_PREFIX + "seaSurface";
  static final String ROTARY_WING_SPEED_KEY = SPEED_KEY_PREFIX + "rotaryWing";
  static final String FIXED_WING_SPEED_KEY = SPEED_KEY_PREFIX + "fixedWing";
  static final String GROUND_SPEED_KEY = SPEED_KEY_PREFIX + "ground";

  private ALcyProperties preferences;

  public PimSpeedSettings(ALcyProperties aPreferences) {
    this.preferences = aPreferences;
    fType = 0;
    startDate = PropertyComboEditor.NONE;
    // The initial speed follows type 0, read from FIXED_WING_SPEED_KEY with a fallback of 100.
    speed = defaultSpeedFor(fType);
  }

  public void addPropertyChangeListener(PropertyChangeListener pListener) {
    propertyChangeSupport.addPropertyChangeListener(pListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener pListener) {
    propertyChangeSupport.removePropertyChangeListener(pListener);
  }

  public int getType() {
    return fType;
  }

  public void setType(int aType) {
    int oldType = fType;
    fType = aType;
    propertyChangeSupport.firePropertyChange("type", oldType, fType);
    // The speed is reset even when the type is unchanged and no type event fired, which discards
    // any custom speed.
    setSpeed(defaultSpeedFor(aType));
  }

  public float getSpeed() {
    return speed;
  }

  public void setSpeed(float aSpeed) {
    float oldSpeed = speed;
    speed = aSpeed;
    propertyChangeSupport.firePropertyChange("speed", oldSpeed, aSpeed);
  }

  public LabeledValue getStartDate() {
    return startDate;
  }

  public void setStartDate(LabeledValue aStartDate) {
    LabeledValue oldStartDate = startDate;
    startDate = aStartDate;
    propertyChangeSupport.firePropertyChange("startDate", oldStartDate, aStartDate);
  }

  public void applyTo(PimTrajectory aTraj) {
    aTraj.setType(getType());
    aTraj.setStartDate(getStartDate().getDate());
    aTraj.setDefaultSpeed(getSpeed());
    // Every waypoint gets the same speed, overwriting speeds set per waypoint.
    for (int wpIdx = 0; wpIdx < aTraj.getPointCount(); wpIdx++) {
      aTraj.setSpeed(wpIdx, getSpeed());
    }
  }

  /**
   * Example: type 2 reads GROUND_SPEED_KEY and falls back to 8.33 when the key is absent, while
   * type 7 returns 83.333336 without reading the preferences.
   */
  private float defaultSpeedFor(int aType) {
    switch (aType) {
      case 0:
        return preferences.getFloat(FIXED_WING_SPEED_KEY, 100);
      case 1:
        return preferences.getFloat(ROTARY_WING_SPEED_KEY, 16.67f);
      case 2:
        return preferences.getFloat(GROUND_SPEED_KEY, 8.33f);
      case 3:
        return preferences.getFloat(SEA_SURFACE_SPEED_KEY, 4.1667f);
      case 4:
        return preferences.getFloat(SUB_SURFACE_SPEED_KEY, 4.1667f);
      default:
        return 83.333336f;
    }
  }
}
