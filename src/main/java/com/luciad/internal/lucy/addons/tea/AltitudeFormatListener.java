package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.gui.properties.PropertyTextField;
import com.luciad.internal.lucy.util.WeakPropertyListener;
import com.luciad.lucy.ILcyLucyEnv;

import java.beans.PropertyChangeEvent;

/**
 * Weak property listener that makes sure the format of an
 * AltitudeFormatField is updated when the preferences change.
 */
class AltitudeFormatListener extends WeakPropertyListener {

  /**
   * Create a listener for property changes for the given model and object.
   */
  public AltitudeFormatListener(ILcyLucyEnv env, PropertyTextField altitudeField) {
    super(env, altitudeField);
  }

  /**
   * Update the format of the text field.
   *
   * @param textField     the text field to update the format for.
   * @param propertyEvent an event sent when some property of the application changes.
   */
  public void updateFormat(PropertyTextField textField, PropertyChangeEvent propertyEvent) {
    // Only the altitude format and unit properties trigger an update, compared ignoring case. The
    // current value is passed so it is redisplayed in the new format.
    if ("defaultAltitudeFormat".equalsIgnoreCase(propertyEvent.getPropertyName()) || "defaultUserAltitudeUnit".equalsIgnoreCase(propertyEvent.getPropertyName())) {
      textField.setFormat(getLucyEnv().getDefaultAltitudeFormat(), textField.getValue());
    }
  }

  @Override
  public void propertyChangeImpl(Object eventSource, PropertyChangeEvent propertyEvent) {
    // The cast requires the tracked object to be a PropertyTextField, as the constructor demands.
    updateFormat((PropertyTextField) eventSource, propertyEvent);
  }
}
