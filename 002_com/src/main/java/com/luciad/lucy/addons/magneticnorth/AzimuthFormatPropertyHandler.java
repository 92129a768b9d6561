/*
 * Keeps a label painter's azimuth format in step with the environment. propertyChangeImpl casts
 * its target to gxy.b, so any other target throws ClassCastException, and then delegates. Only
 * defaultAzimuthFormat events act, and the new format is read from the environment rather than
 * from the event.
 */
package com.luciad.lucy.addons.magneticnorth;

import com.luciad.internal.lucy.util.y;

import java.beans.PropertyChangeEvent;

/**
 * Handles changes to the default azimuth format property of the Lucy environment.
 */
class AzimuthFormatPropertyHandler extends y {
  AzimuthFormatPropertyHandler(com.luciad.lucy.ILcyLucyEnv aLucyEnv, com.luciad.format.magneticnorth.gxy.b aTarget) {
    super(aLucyEnv, aTarget);
  }

  public void applyAzimuthFormat(com.luciad.format.magneticnorth.gxy.b aTarget, PropertyChangeEvent aEvent) {
    if ("defaultAzimuthFormat".equals(aEvent.getPropertyName())) {
      aTarget.a(getLucyEnv().getDefaultAzimuthFormat());
    }
  }

  @Override
  public void propertyChangeImpl(Object aTarget, PropertyChangeEvent aEvent) {
    applyAzimuthFormat((com.luciad.format.magneticnorth.gxy.b)aTarget, aEvent);
  }

}
