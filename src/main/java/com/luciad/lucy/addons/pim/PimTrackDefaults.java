/*
 * Holds the type, speed and start date that are applied to new PIM tracks, and fires a property
 * change when any of them changes. Changing the type resets the speed to that type's default,
 * which is read from the supplied properties with a built-in fallback value. applyTo copies the
 * current values into a PIMTrack, including a speed for every one of its points.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.gui.ALinSetDateAction;
import com.luciad.internal.lucy.gui.ILinDateHolder;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Class to store default PIM track values
 */
class PimTrackDefaults {
  private final PropertyChangeSupport fPropertyChangeSupport;

  private int fType;
  private float speed;
  private ILinDateHolder startDate;

  private static final String DEFAULT_SPEED_KEY_PREFIX = "TLcyPIMTrackAddOn.defaultSpeed.";
  static final String SUB_SURFACE_SPEED_KEY = DEFAULT_SPEED_KEY_PREFIX + "subSurface";
  static final String SEA_SURFACE_SPEED_KEY = DEFAULT_SPEED_KEY_PREFIX + "seaSurface";
  static final String ROTARY_WING_SPEED_KEY = DEFAULT_SPEED_KEY_PREFIX + "rotaryWing";
  static final String FIXED_WING_SPEED_KEY = DEFAULT_SPEED_KEY_PREFIX + "fixedWing";
  static final String GROUND_SPEED_KEY = DEFAULT_SPEED_KEY_PREFIX + "ground";

  private ALcyProperties speedDefaults;

  public PimTrackDefaults(ALcyProperties aSpeedDefaults) {
    fPropertyChangeSupport = new PropertyChangeSupport(this);
    speedDefaults = aSpeedDefaults;
    // The initial values are assigned directly rather than through the setters, so construction
    // fires no events.
    fType = 0;
    startDate = ALinSetDateAction.NOW;
    speed = getDefaultSpeed(fType);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.removePropertyChangeListener(listener);
  }

  public int getType() {
    return fType;
  }

  /**
   * Fires "type" first, then "speed"; either event is suppressed when its old and new values are
   * equal.
   */
  public void setType(int aType) {
    int old = fType;
    fType = aType;
    fPropertyChangeSupport.firePropertyChange("type", old, aType);
    // Any speed that was set manually is overwritten by the new type's default.
    setSpeed(getDefaultSpeed(aType));
  }

  public float getSpeed() {
    return speed;
  }

  public void setSpeed(float aSpeed) {
    float old = speed;
    speed = aSpeed;
    fPropertyChangeSupport.firePropertyChange("speed", old, aSpeed);
  }

  public ILinDateHolder getStartDate() {
    return startDate;
  }

  public void setStartDate(ILinDateHolder aStartDate) {
    ILinDateHolder old = startDate;
    startDate = aStartDate;
    fPropertyChangeSupport.firePropertyChange("startDate", old, aStartDate);
  }

  public void applyTo(final PIMTrack aPIM) {
    aPIM.setType(getType());
    // The date holder is read at this moment, so the NOW default yields the time at which applyTo
    // runs.
    aPIM.setStartDate(getStartDate().getDate());
    aPIM.setDefaultSpeed(getSpeed());
    // Overwrites the speed of every existing point with the default speed, replacing any speed
    // that was set per point.
    for (int index = 0; index < aPIM.getPointCount(); index++) {
      aPIM.setSpeed(index, getSpeed());
    }
  }

  /**
   * Types 0 to 4 each read their own property key, falling back to a constant when the key is
   * absent; for example, type 2 reads the ground key and falls back to 8.33. Any other type
   * returns the fixed value without a property lookup.
   */
  private float getDefaultSpeed(int aType) {
    switch (aType) {
      case 0:
        return speedDefaults.getFloat(FIXED_WING_SPEED_KEY, 100.0F);
      case 1:
        return speedDefaults.getFloat(ROTARY_WING_SPEED_KEY, 16.67F);
      case 2:
        return speedDefaults.getFloat(GROUND_SPEED_KEY, 8.33F);
      case 3:
        return speedDefaults.getFloat(SEA_SURFACE_SPEED_KEY, 4.1667F);
      case 4:
        return speedDefaults.getFloat(SUB_SURFACE_SPEED_KEY, 4.1667F);
      default:
        return 83.333336F;
    }
  }
}
