/*
 * Forwards property changes of a TEA layer to onPropertyChanged, skipping events that are still
 * adjusting and direct changes of the layer's own enable key. The layer is held weakly, and this
 * listener unregisters itself once the layer is collected.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.beans.AdjustingPropertyChangeEvent;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class LayerPropertyListener implements PropertyChangeListener {

  private WeakReference<AbstractTeaLayer> ref = null;

  /**
   * Whether the previous event was an adjusting one.
   */
  private boolean adjusting = false;

  public LayerPropertyListener(AbstractTeaLayer layer) {
    ref = new WeakReference<AbstractTeaLayer>(layer);
  }

  public void propertyChange(PropertyChangeEvent event) {
    AbstractTeaLayer layer = ref.get();
    if (layer == null) {
      ALcyProperties props = (ALcyProperties) event.getSource();
      props.removePropertyChangeListener(this);
    } else {
      boolean isAdjusting = event instanceof AdjustingPropertyChangeEvent && ((AdjustingPropertyChangeEvent) event).isAdjusting();
      // An adjusting run that ends on the enable key still triggers. For example, adjusting,
      // adjusting, then a final non-adjusting event on that key calls onPropertyChanged once, at
      // the end.
      if (!isAdjusting && (adjusting || !layer.getPropertyKey().equals(event.getPropertyName()))) {
        layer.onPropertyChanged();
      }
      this.adjusting = isAdjusting;
    }
  }

}
