package com.luciad.internal.lucy.addons.snapping;

import com.luciad.view.gxy.state.LayerState;

/**
 * Pairs the delegate's state with the captured "snappingOn" value. Either may be null, and a null
 * snapping value means there is no flag to restore.
 */
class SnappingPropertyState implements LayerState {


  private final LayerState delegate;
  private final Boolean snappingOn;

  /**
   * Creates a new layer state which contains the given state.
   */
  SnappingPropertyState(LayerState aDelegate, Boolean aSnappingOn) {
    delegate = aDelegate;
    snappingOn = aSnappingOn;
  }

  /**
   * Returns the state of the delegate handler.
   *
   * @return the state of the delegate handler.
   */
  public LayerState getDelegate() {
    return delegate;
  }

  /**
   * Returns the snapping state stored in this object.
   *
   * @return the snapping state stored in this object.
   */
  public Boolean getSnappingOn() {
    return snappingOn;
  }


}
