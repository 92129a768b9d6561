/*
 * Adds the snapping flag to what an asynchronous layer change tracker captures. The constructor
 * subscribes to the layer's property events, and propertyChange keeps the newest "snappingOn"
 * value. getChanges hands that value out once, packed with the delegate's changes in a
 * SnappingChanges. applyChanges forwards the delegate part and then sets the flag on the layer.
 * The listening flag is shared between the event path and the apply path.
 */
package com.luciad.internal.lucy.addons.asynchronouspaint;

import com.luciad.lucy.map.ILcySnappable;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChangeTracker;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChanges;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Records changes of the layer's "snappingOn" property, so they are captured and applied together
 * with the delegate's changes.
 */
public class LayerChangeTrackerWrapper implements ILcdGXYLayerChangeTracker, PropertyChangeListener {

  private final ILcdGXYLayerChangeTracker delegate;
  /**
   * The layer whose events are watched and whose flag applyChanges sets; it is the same object in
   * both roles.
   */
  private final ILcySnappable layer;
  /**
   * Cleared during applyChanges, so that property events raised while applying are not recorded
   * as a new pending change.
   */
  private boolean listening = true;
  private Boolean pendingSnapping;

  public LayerChangeTrackerWrapper(ILcySnappable aLayer, ILcdGXYLayerChangeTracker aDelegate) {
    layer = aLayer;
    delegate = aDelegate;
    ( (ILcdGXYLayer) aLayer ).addPropertyChangeListener(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    if (!listening) {
      return;
    }
    if ("snappingOn".equals(e.getPropertyName())) {
      // Only the latest value counts: turning snapping off and then on before the next getChanges
      // leaves TRUE pending.
      pendingSnapping = (Boolean) e.getNewValue();
    }
  }

  @Override
  public ILcdGXYLayerChanges getChanges() {
    ILcdGXYLayerChanges delegateChanges = delegate.getChanges();
    Boolean snapping = pendingSnapping;
    // Each pending change is handed out once; a later call with no new event stores null for
    // snapping.
    pendingSnapping = null;
    // Returns null only when neither the delegate nor the snapping flag has anything to record.
    if (delegateChanges != null || snapping != null) {
      return new SnappingChanges(delegateChanges, snapping);
    } else {
      return null;
    }
  }

  @Override
  public void applyChanges(ILcdGXYLayerChanges aChanges) {
    // Expects changes made by getChanges; any other type throws ClassCastException.
    SnappingChanges changes = (SnappingChanges) aChanges;
    if (changes == null) {
      return;
    }
    listening = false;
    // The delegate gets its part even when that part is null.
    delegate.applyChanges(changes.getDelegate());
    Boolean snapping = changes.getSnappingOn();
    if (snapping != null) {
      // Setting the flag on the layer can fire a "snappingOn" event back to this listener, and
      // listening being false keeps it from becoming pending again.
      layer.setSnappingOn(snapping);
    }
    listening = true;
  }

}
