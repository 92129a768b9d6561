package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.LayerContextUtil;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * A PropertyChangeListener only listening as long as the target has not been garbage collected.  The
 * listener invalidates the viewshed when a property of ViewshedLayer.getProperties() changes its value.
 */
class WeakViewshedPropertyListener implements PropertyChangeListener {

  /**
   * The layer is held only through a weak reference, so registering this listener does not keep
   * the layer alive.
   */
  private WeakReference<ViewshedLayer> ownerRef = null;

  /**
   * Create a weak property listener
   * @param aLayer the layer to keep informed
   */
  public WeakViewshedPropertyListener(ViewshedLayer aLayer) {
    ownerRef = new WeakReference<ViewshedLayer>(aLayer);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    ViewshedLayer owner = ownerRef.get();
    // When the layer has been collected, the listener removes itself from the source properties on
    // the next event; the source is assumed to be an ALcyProperties.
    if (owner == null) {
      ((ALcyProperties) aPropertyChangeEvent.getSource()).removePropertyChangeListener(this);
      return;
    }

    // Only a real value change invalidates, so setting a property to an equal value does not
    // discard a computed viewshed.
    if (!LayerContextUtil.areEqual(aPropertyChangeEvent.getNewValue(), aPropertyChangeEvent.getOldValue())) {
      owner.invalidateViewshed();
    }
  }
}
