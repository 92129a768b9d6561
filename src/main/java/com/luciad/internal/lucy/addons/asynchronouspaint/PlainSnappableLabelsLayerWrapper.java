/*
 * Wraps a snappable layer with editable labels for asynchronous painting and exposes its snapping
 * flag. The flag is copied from the wrapped layer at construction and kept only in the wrapper
 * afterwards. Changing it fires a "snappingOn" property change only when the value actually
 * differs. Both change trackers are the superclass trackers re-wrapped: the synchronous one around
 * this wrapper, the asynchronous one around the wrapped layer.
 */
package com.luciad.internal.lucy.addons.asynchronouspaint;

import com.luciad.lucy.map.ILcySnappable;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintQueue;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChangeTracker;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousEditableLabelsLayerWrapper;

import java.beans.PropertyChangeEvent;

/**
 * Asynchronous layer wrapper with editable labels that also implements ILcySnappable.
 * The snapping state is kept by the wrapper itself, initialized from the wrapped layer.
 */
public class PlainSnappableLabelsLayerWrapper extends TLcdGXYAsynchronousEditableLabelsLayerWrapper implements ILcySnappable {

  private boolean snappingOn;
  private final LayerChangeTrackerWrapper synchronousTracker;
  private final LayerChangeTrackerWrapper asynchronousTracker;

  public PlainSnappableLabelsLayerWrapper(ILcySnappable aWrappedLayer,
                                     ILcdGXYAsynchronousPaintQueue aPaintQueue) {
    // The snappable must also be an ILcdGXYEditableLabelsLayer, or this cast throws
    // ClassCastException.
    super((ILcdGXYEditableLabelsLayer) aWrappedLayer, aPaintQueue);
    snappingOn = aWrappedLayer.isSnappingOn();
    // The explicit super calls matter because this class overrides both getters, and calling them
    // here would return the still-unassigned fields.
    synchronousTracker = new LayerChangeTrackerWrapper(this, super.getSynchronousGXYLayerChangeTracker());
    asynchronousTracker = new LayerChangeTrackerWrapper(aWrappedLayer, super.getAsynchronousGXYLayerChangeTracker());
  }

  public PlainSnappableLabelsLayerWrapper(ILcySnappable aSnappable) {
    this(aSnappable, null);
  }

  @Override
  public boolean isSnappingOn() {
    return snappingOn;
  }

  @Override
  public void setSnappingOn(boolean aSnappingOn) {
    boolean old_value = snappingOn;
    snappingOn = aSnappingOn;
    // Setting the current value again fires no event.
    if (old_value != snappingOn) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "snappingOn", old_value, aSnappingOn);
      firePropertyChangeEvent(event);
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
