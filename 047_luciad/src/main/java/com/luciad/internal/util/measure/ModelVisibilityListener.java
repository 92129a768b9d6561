/*
 * Invalidates the owner's provider cache when a layer's visible property changes, holding the
 * owner only weakly so this listener does not keep it alive.
 */
package com.luciad.internal.util.measure;

import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class ModelVisibilityListener implements PropertyChangeListener {
  private WeakReference<ViewMeasureProvider> owner;

  public ModelVisibilityListener(ViewMeasureProvider owner) {
    this.owner = new WeakReference<ViewMeasureProvider>(owner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    ViewMeasureProvider provider = owner.get();
    // Once the owner is collected or has no view, the listener detaches itself from the source
    // layer.
    if (provider != null && provider.viewHolder.getView() != null) {
      if (evt.getPropertyName().equalsIgnoreCase("visible")) {
        provider.invalidate();
      }
    }
    else {
      ((ILcdLayer) evt.getSource()).removePropertyChangeListener(this);
    }
  }
}
