/*
 * Pushes the environment's default distance format into a measure panel when the environment
 * reports a format or unit change; AppPaneController adds one for each pane it creates.
 */
package com.luciad.internal.lucy.map.contextmenu;

import com.luciad.internal.lucy.util.WeakPropertyListener;
import com.luciad.lucy.ILcyLucyEnv;

import java.beans.PropertyChangeEvent;

class DistanceFormatListener extends WeakPropertyListener<Object> {
  final AppPaneController owner;

  public DistanceFormatListener(AppPaneController aOwner, ILcyLucyEnv aEnv, Object target) {
    super(aEnv, target);
    owner = aOwner;
  }

  @Override
  protected void propertyChangeImpl(Object target, PropertyChangeEvent evt) {
    // The target given to the constructor must be a MeasureModePanel, or this cast throws.
    MeasureModePanel panel = (MeasureModePanel) target;
    String pName = evt.getPropertyName();
    if ("defaultDistanceFormat".equals(pName) || "defaultUserDistanceUnit".equals(pName)) {
      panel.setDistanceFormat(getLucyEnv().getDefaultDistanceFormat());
    }
  }
}
