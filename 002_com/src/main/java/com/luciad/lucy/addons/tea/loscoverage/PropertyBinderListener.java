package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.gui.binding.PropertyNamed;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Listens for property changes, and updates a target field to contain the corresponding property
 * Field is wrapped to a weak reference to prevent permanently tying its destruction lifetime to the property.
 */
class PropertyBinderListener implements PropertyChangeListener {
  /**
   * The field is held weakly so that the properties listener does not keep it alive.
   */
  private WeakReference targetRef = null;
  private String prefix;
  private String propertyName;

  public PropertyBinderListener(PropertyNamed aTarget, String aPrefix, String aPropertyName) {
    targetRef = new WeakReference(aTarget);
    prefix = aPrefix;
    propertyName = aPropertyName;
  }

  /**
   * Update target field when property is updated.
   */
  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    PropertyNamed target = (PropertyNamed) targetRef.get();
    // Once the field is collected, the listener unregisters itself from the event source; the
    // source must be an ALcyProperties.
    if (target == null) {
      ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
    } else {
      // A null new value clears the field's property name. A non-String value fails the cast.
      target.setPropertyName(PropertyBinder.qualify((String) aEvent.getNewValue(), prefix, propertyName));
    }
  }
}
