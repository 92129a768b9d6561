package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.util.EnvPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.swing.SwingView;

import java.beans.PropertyChangeEvent;

/**
 * Listens to changes of the "defaultUserDistanceUnit" property and sets the default distance unit of the
 * {@link ILcyLucyEnv} on the linked view.
 */
public class DistanceUnitPropertyHandler extends EnvPropertyChangeListener {

  public DistanceUnitPropertyHandler(ILcyLucyEnv aLucyEnv, SwingView aSwingView) {
    super(aLucyEnv, aSwingView);
  }

  /**
   * Sets the distance unit of the view based on the new distance unit value.
   *
   * @param aSwingView     the view to update
   * @param aPropertyEvent the property change event
   */
  public void applyUnitChange(SwingView aSwingView, PropertyChangeEvent aPropertyEvent) {
    // The property name is compared case-insensitively; other property changes leave the view
    // untouched.
    if ("defaultUserDistanceUnit".equalsIgnoreCase(aPropertyEvent.getPropertyName())) {
      aSwingView.setDistanceUnit(getLucyEnv().getDefaultUserDistanceUnit());
    }
  }

  @Override
  public void propertyChangeImpl(Object aEventProperty, PropertyChangeEvent aPropertyEvent) {
    // The event source object is expected to be the SwingView bound in the constructor.
    applyUnitChange((SwingView) aEventProperty, aPropertyEvent);
  }
}
