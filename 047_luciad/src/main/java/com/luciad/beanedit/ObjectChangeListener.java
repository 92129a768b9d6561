/*
 * Relays value changes from property editors to the owning BeanEditorModel. With auto update on,
 * it first writes all editor values back to the bean, then forwards the same event to each
 * listener registered on the model, in registration order.
 */
package com.luciad.beanedit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

/**
 * Callback when a PropertyEditor changes its value.
 */
class ObjectChangeListener implements PropertyChangeListener {
  final BeanEditorModel owner;

  ObjectChangeListener(BeanEditorModel aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    /// resend all changes to anyone who is listening...
    if (BeanEditorModel.sLogger.isTraceEnabled()) {
      BeanEditorModel.sLogger.trace("propertyChange[" + aEvent.getPropertyName() + "] new[" +
          aEvent.getNewValue() + "] old[" + aEvent.getOldValue() + "] source[" + aEvent.getSource() + "]");
    }
    // Writing back before notifying lets listeners already see the updated bean.
    if (owner.isAutoUpdate()) {
      owner.updateObjectFromEditors();
    }
    // Stays null until a listener is first added to the model.
    if (owner.listeners == null) {
      return;
    }
    Enumeration enumeration2 = owner.listeners.elements();
    while (enumeration2.hasMoreElements()) {
      PropertyChangeListener listener = (PropertyChangeListener) enumeration2.nextElement();
      if (BeanEditorModel.sLogger.isTraceEnabled()) {
        BeanEditorModel.sLogger.trace("propertyChange: inform listener[" + listener + "]");
      }
      listener.propertyChange(aEvent);
    }
  }

}
