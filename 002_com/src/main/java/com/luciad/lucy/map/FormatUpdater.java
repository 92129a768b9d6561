/*
 * Keeps a MeasurePanel's number formats in step with the Lucy environment's default formats by
 * reacting to the environment's property changes.
 */
package com.luciad.lucy.map;

import com.luciad.internal.lucy.util.WeakPropertyListener;
import com.luciad.lucy.ILcyLucyEnv;

import java.beans.PropertyChangeEvent;

class FormatUpdater extends WeakPropertyListener<Object> {

  public FormatUpdater(ILcyLucyEnv lucyEnv, Object target) {
    super(lucyEnv, target);
  }

  @Override
  public void propertyChangeImpl(Object target, PropertyChangeEvent event) {
    // The target must be a MeasurePanel, or the cast throws ClassCastException.
    MeasurePanel panel = (MeasurePanel) target;
    String propertyName = event.getPropertyName();
    if ("defaultAzimuthFormat".equalsIgnoreCase(propertyName)) {
      panel.setAzimuthFormat(getLucyEnv().getDefaultAzimuthFormat());
    } else if ("defaultDistanceFormat".equalsIgnoreCase(propertyName) ||
               "defaultUserDistanceUnit".equalsIgnoreCase(propertyName)) {
      // A change of the default distance format and a change of the user distance unit both reload
      // the default distance format from the environment.
      panel.setDistanceFormat(getLucyEnv().getDefaultDistanceFormat());
    }
  }
}
