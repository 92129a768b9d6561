/*
 * Keeps a select action's SELECTED_KEY in step with the "controller" property of the view that
 * fires the events, holding the action only through a weak reference.
 */
package com.luciad.view.lightspeed.controller;

import com.luciad.view.lightspeed.LightspeedView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import javax.swing.Action;

class ControllerSelectionListener implements PropertyChangeListener {

  private final WeakReference<ControllerSelectAction> actionRef;

  ControllerSelectionListener(ControllerSelectAction action) {
    actionRef = new WeakReference<>(action);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    LightspeedView view = (LightspeedView) evt.getSource();
    ControllerSelectAction action = actionRef.get();
    // Once the action has been collected, the next event removes this listener from the source
    // view.
    if (action == null) {
      view.removePropertyChangeListener(this);
    } else if ("controller".equals(evt.getPropertyName())) {
      action.putValue(Action.SELECTED_KEY, evt.getNewValue() == action.controller);
    }
  }
}
