/*
 * Forwards changes of the layer-action usable property to a HypsometryPanel that is held only
 * through a weak reference.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * This class updates the panel when the property telling whether the layer action is usable changes.
 */
class LayerUsableListener implements PropertyChangeListener {

  private WeakReference panelRef = null;

  public LayerUsableListener(HypsometryPanel aPanel) {
    panelRef = new WeakReference(aPanel);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    HypsometryPanel panel = (HypsometryPanel) panelRef.get();
    ALcyProperties props = (ALcyProperties) evt.getSource();
    if (panel == null) {
      // Once the panel has been collected, the listener removes itself from the properties that
      // fired the event, using the event's property name.
      props.removePropertyChangeListener(evt.getPropertyName(), this);
    } else {
      // A missing value falls back to DEFAULT_LAYER_ACTION_USABLE, which is false.
      panel.setLayerActionUsable(props.getBoolean(evt.getPropertyName(), TLcyHypsometryAddon.DEFAULT_LAYER_ACTION_USABLE));
    }
  }
}
