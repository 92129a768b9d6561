package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.gui.properties.PropertyTextField;
import com.luciad.internal.lucy.util.WeakPropertyListener;
import com.luciad.lucy.ILcyLucyEnv;

import java.beans.PropertyChangeEvent;

/**
 * Weak property listener that makes sure the format of an
 * DistanceField is updated when the preferences change.
 */
class DistanceFormatListener extends WeakPropertyListener {

  /**
   * Create a listener for property changes for the given model and object.
   */
  public DistanceFormatListener(ILcyLucyEnv env, PropertyTextField altitudeField) {
    // The text field passed here is the one whose format gets refreshed.
    super(env, altitudeField);
  }

  /**
   * Update the format of the text field.
   *
   * @param textField     the text field to update the format for.
   * @param propertyEvent an event sent when some property of the application changes.
   */
  public void updateFormat(PropertyTextField textField, PropertyChangeEvent propertyEvent) {
    // Only the distance format and unit properties trigger an update, compared ignoring case. The
    // current value is kept and redisplayed.
    if ("defaultDistanceFormat".equalsIgnoreCase(propertyEvent.getPropertyName()) || "defaultUserDistanceUnit".equalsIgnoreCase(propertyEvent.getPropertyName())) {
      textField.setFormat(getLucyEnv().getDefaultDistanceFormat(), textField.getValue());
    }
  }

  @Override
  public void propertyChangeImpl(Object eventSource, PropertyChangeEvent propertyEvent) {
    // The cast requires the tracked object to be a PropertyTextField, as the constructor demands.
    updateFormat((PropertyTextField) eventSource, propertyEvent);
  }
}
