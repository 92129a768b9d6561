package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.gui.properties.PropertyTextField;
import com.luciad.internal.lucy.util.WeakPropertyListener;
import com.luciad.lucy.ILcyLucyEnv;

import java.beans.PropertyChangeEvent;

/**
 * Weak property listener that makes sure the format of an
 * AzimuthField is updated when the preferences change.
 */
class AzimuthFormatPropertyListener extends WeakPropertyListener {
  /**
   * Create a listener for property changes for the given model and object.
   */
  public AzimuthFormatPropertyListener(ILcyLucyEnv env, PropertyTextField astChooser) {
    // The text field passed here is the one whose format gets refreshed.
    super(env, astChooser);
  }

  /**
   * Update the format of the azimuth text field.
   *
   * @param textField     the text field to update the format for.
   * @param propertyEvent an event sent when some property of the application changes.
   */
  public void updateFormat(PropertyTextField textField, PropertyChangeEvent propertyEvent) {
    // Only defaultAzimuthFormat triggers a refresh, compared ignoring case. The value is kept and
    // reformatted with the environment's current format.
    if ("defaultAzimuthFormat".equalsIgnoreCase(propertyEvent.getPropertyName())) {
      textField.setFormat(getLucyEnv().getDefaultAzimuthFormat(), textField.getValue());
    }
  }

  @Override
  public void propertyChangeImpl(Object eventSource, PropertyChangeEvent propertyEvent) {
    updateFormat((PropertyTextField) eventSource, propertyEvent);
  }
}
