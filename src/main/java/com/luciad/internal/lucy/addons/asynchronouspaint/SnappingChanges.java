/*
 * Holds the result of one LayerChangeTrackerWrapper.getChanges call until it is given back to
 * applyChanges. The pair is immutable. applyChanges hands the delegate part to the delegate
 * tracker, null included, and sets the flag only when it is non-null.
 */
package com.luciad.internal.lucy.addons.asynchronouspaint;

import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChanges;

/**
 * Pairs the delegate's changes with the captured "snappingOn" value. Either may be null, and a null
 * snapping value means there is no flag to apply.
 */
class SnappingChanges implements ILcdGXYLayerChanges {

  private final ILcdGXYLayerChanges delegate;
  private final Boolean snappingOn;

  SnappingChanges(ILcdGXYLayerChanges aDelegate, Boolean aSnappingOn) {
    delegate = aDelegate;
    snappingOn = aSnappingOn;
  }

  /**
   * Returns the changes of the delegate tracker.
   */
  public ILcdGXYLayerChanges getDelegate() {
    return delegate;
  }

  /**
   * Returns the snapping state stored in this object.
   */
  public Boolean getSnappingOn() {
    return snappingOn;
  }
}
