/*
 * Enables a component and its descendants when the vertical view has a model, and disables them
 * when it has none. Null events and other properties are ignored.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.view.vertical.VerticalView;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Enables and disables the component if the model becomes or stops being null.
 */
class ModelStateListener implements PropertyChangeListener {

  private VerticalView view;
  private Component target;

  public ModelStateListener(VerticalView aView, Component aComponent) {
    view = aView;
    target = aComponent;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if (event != null && "Property.model".equals(event.getPropertyName())) {
      // The state comes from view.getModel(), not from the event's new value. The recursion stops
      // at leaf widgets such as buttons and labels.
      TLcyVerticalViewComponentFactory.setEnabledRecursive(target, view.getModel() != null);
    }
  }
}
