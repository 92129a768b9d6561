package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.util.WeakLucyEnvListener;
import com.luciad.lucy.ILcyLucyEnv;

import java.beans.PropertyChangeEvent;

/**
 * This class listens to changes of the default distance format and the default user distance unit
 * to update the format of the values being shown.
 */
class DistanceFormatListener2 extends WeakLucyEnvListener {

  /**
   * Constructs the listener.
   *
   * @param env       lucy environment to listen to.
   * @param component component to be updated.
   */
  public DistanceFormatListener2(ILcyLucyEnv env, ValueChoice component) {
    // The base class receives the component, and propertyChangeImpl gets it back as its object
    // argument.
    super(env, component);
  }

  /**
   * Handler for a format change events that have modified the values on a component
   *
   * @param choice component whose values have been changed.
   * @param evt    property change event.
   */
  public void onFormatChange(ValueChoice choice, PropertyChangeEvent evt) {
    // Names are compared case-insensitively. Labels are rebuilt from the environment's current
    // coordinate settings, not from the event's new value.
    if ("defaultDistanceFormat".equalsIgnoreCase(evt.getPropertyName())
        || "defaultUserDistanceUnit".equalsIgnoreCase(evt.getPropertyName())) {
      choice.setFormat(getLucyEnv().getDefaultDistanceFormat());
    }
  }

  @Override
  public void propertyChangeImpl(Object object, PropertyChangeEvent evt) {
    // The object is the ValueChoice given to the constructor.
    onFormatChange((ValueChoice) object, evt);
  }
}
