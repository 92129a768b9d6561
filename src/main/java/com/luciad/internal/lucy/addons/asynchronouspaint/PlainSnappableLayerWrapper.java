/*
 * Wraps a snappable layer for asynchronous painting and gives the wrapper its own snapping flag.
 * Both change trackers of the base wrapper are replaced by LayerChangeTrackerWrapper instances.
 * The synchronous one listens to this wrapper, which fires "snappingOn" events from setSnappingOn.
 * The asynchronous one listens to the wrapped layer, so a snapping change on either side is
 * captured together with the other layer changes.
 */
package com.luciad.internal.lucy.addons.asynchronouspaint;

import com.luciad.lucy.map.ILcySnappable;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintQueue;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChangeTracker;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousLayerWrapper;

import java.beans.PropertyChangeEvent;

/**
 * Asynchronous layer wrapper that also implements ILcySnappable.
 * The snapping state is kept by the wrapper itself, initialized from the wrapped layer.
 */
public class PlainSnappableLayerWrapper extends TLcdGXYAsynchronousLayerWrapper implements ILcySnappable {

  /**
   * The wrapper's own flag, read by isSnappingOn and changed only through setSnappingOn.
   */
  private boolean snappingOn;
  private final LayerChangeTrackerWrapper synchronousTracker;
  private final LayerChangeTrackerWrapper asynchronousTracker;

  public PlainSnappableLayerWrapper(ILcySnappable aWrappedLayer) {
    this(aWrappedLayer, null);
  }

  public PlainSnappableLayerWrapper(ILcySnappable aWrappedLayer, ILcdGXYAsynchronousPaintQueue aPaintQueue) {
    // The snappable must also be an ILcdGXYLayer, or this cast throws ClassCastException.
    super((ILcdGXYLayer) aWrappedLayer, aPaintQueue);
    // The flag is copied once from the wrapped layer and is not kept in sync afterwards.
    snappingOn = aWrappedLayer.isSnappingOn();
    // The super getters are needed because the overrides below return these fields, which are
    // still null here.
    synchronousTracker = new LayerChangeTrackerWrapper(this, super.getSynchronousGXYLayerChangeTracker());
    // This tracker observes and updates the wrapped layer itself, so that layer has to fire
    // "snappingOn" property events for its changes to be seen.
    asynchronousTracker = new LayerChangeTrackerWrapper(aWrappedLayer, super.getAsynchronousGXYLayerChangeTracker());
  }

  @Override
  public boolean isSnappingOn() {
    return snappingOn;
  }

  @Override
  public void setSnappingOn(boolean aSnappingOn) {
    boolean old = snappingOn;
    snappingOn = aSnappingOn;
    // An event fires only on a real change of the value.
    if (old != snappingOn) {
      // The event goes out through the layer's own property support, which is what lets the
      // synchronous tracker see the new value.
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snappingOn", old, aSnappingOn));
    }
  }

  @Override
  public ILcdGXYLayerChangeTracker getSynchronousGXYLayerChangeTracker() {
    return synchronousTracker;
  }

  @Override
  public ILcdGXYLayerChangeTracker getAsynchronousGXYLayerChangeTracker() {
    return asynchronousTracker;
  }
}
