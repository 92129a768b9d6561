/*
 * Forwards changes of the shape-action usable property to a HypsometryPanel held only through a
 * weak reference, so the properties do not keep the panel reachable.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * This class updates the panel when the property telling whether the shape action is usable changes.
 */
class ShapeUsableListener implements PropertyChangeListener {

  private WeakReference panelRef = null;

  public ShapeUsableListener(HypsometryPanel aPanel) {
    panelRef = new WeakReference(aPanel);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    HypsometryPanel panel = (HypsometryPanel) panelRef.get();
    ALcyProperties props = (ALcyProperties) aEvent.getSource();
    if (panel == null) {
      // When the panel is gone, the listener deregisters itself for the event's property name.
      props.removePropertyChangeListener(aEvent.getPropertyName(), this);
    } else {
      // A missing value falls back to DEFAULT_SHAPE_ACTION_USABLE.
      panel.setShapeActionUsable(props.getBoolean(aEvent.getPropertyName(), TLcyHypsometryAddon.DEFAULT_SHAPE_ACTION_USABLE));
    }
  }

}
