package com.luciad.gui.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This listener is registered with the action in order to update the button state on property changes.
 */
class EnabledChangeListener implements PropertyChangeListener {

  final ActionButton button;

  EnabledChangeListener( ActionButton button){
    this.button = button;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if( ActionButton.sLogger.isTraceEnabled()) {
      ActionButton.sLogger.trace("propertyChange[" + evt.getPropertyName() + "]");
    }
    // The property name is matched ignoring case, and all other properties are ignored. The new
    // value must be a Boolean; null would throw while unboxing.
    if( evt.getPropertyName().equalsIgnoreCase("enabled")){
      boolean enable = ((Boolean)evt.getNewValue()).booleanValue();
      button.setEnabled( enable);
    }
  }
}
