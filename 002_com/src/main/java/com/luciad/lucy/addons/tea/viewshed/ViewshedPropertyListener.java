package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.gui.binding.PropertyNamed;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * PropertyChangeListener to be used with {@link ViewshedPropertyBinder}.
 */
class ViewshedPropertyListener implements PropertyChangeListener {

  /**
   * The listener holds the field only weakly, so registering it does not keep the field alive.
   */
  private WeakReference target = null;
  private String prefix;
  private String propertyName;

  public ViewshedPropertyListener(PropertyNamed aTarget, String aPrefix, String aPropertyName) {
    target = new WeakReference(aTarget);
    prefix = aPrefix;
    propertyName = aPropertyName;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    PropertyNamed named = (PropertyNamed) target.get();
    // Once the field has been collected, the next event unregisters this listener. This requires
    // the event source to be an ALcyProperties.
    if (named == null) {
      ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
    }
    else {
      named.setPropertyName(ViewshedPropertyBinder.buildPropertyPath((String) aEvent.getNewValue(), prefix, propertyName));
    }
  }
}
