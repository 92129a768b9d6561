/*
 * Property listener that re-evaluates a ContourUpdateAction's enabled state. It holds the action
 * only through a weak reference, so registering with the properties does not keep the action
 * alive.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class ContourLayerPropertyListener implements PropertyChangeListener {
  private WeakReference owner = null;

  public ContourLayerPropertyListener(ContourUpdateAction aOwner) {
    owner = new WeakReference(aOwner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    final ContourUpdateAction action = (ContourUpdateAction) owner.get();
    // Once the action has been collected, the next event unregisters this listener under the
    // event's property name, the key the action registered it for.
    if (action == null) { // owner is reclaimed by garbage collection
      ALcyProperties source = (ALcyProperties) e.getSource();
      source.removePropertyChangeListener(e.getPropertyName(), this);
    } else {
      action.updateEnabled();
    }
  }
}
