/*
 * Relays changes of a layer's "visible" property to a FilterModel, which shows or hides the filter
 * groups of that layer. The owner and layered object are held only weakly. Once either has been
 * collected, the listener removes itself from the layer on its next event.
 */
package com.luciad.internal.samples.common.dimension.filter;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakVisibilityListener implements PropertyChangeListener {
  private final WeakReference<FilterModel> ownerRef;
  private final WeakReference<ILcdLayered> layeredRef;

  WeakVisibilityListener(FilterModel owner, ILcdLayered layered) {
    ownerRef = new WeakReference<FilterModel>(owner);
    layeredRef = new WeakReference<ILcdLayered>(layered);
  }

  public ILcdLayered getLayered() {
    return layeredRef.get();
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    FilterModel owner = ownerRef.get();
    ILcdLayered layered = layeredRef.get();
    // The event source is assumed to be the layer this listener was added to.
    ILcdLayer layer = (ILcdLayer) evt.getSource();
    if (owner == null || layered == null) {
      layer.removePropertyChangeListener(this);
      return;
    }
    if ("visible".equals(evt.getPropertyName())) {
      if ((Boolean) evt.getNewValue()) {
        owner.showGroupsOf(layer);
      } else {
        owner.hideGroupsOf(layer);
      }
    }
  }
}
