package com.luciad.internal.lucy.layer;

import com.luciad.internal.lucy.gui.binding.BatchingPropertyListener;
import com.luciad.util.ModelChangeEvent;

import java.beans.PropertyChangeEvent;
import java.util.Map;

/**
 * This class listens to property changes and fires a ModelChangeEvent for its owner.
 */
class ChangeHandler extends BatchingPropertyListener {

  private final APP6ASymbol owner;

  /**
   * One handler per owner; it reaches the owner's changeDispatcher field directly.
   */
  public ChangeHandler(APP6ASymbol owner) {
    this.owner = owner;
  }

  /**
   * Ignores the batched event and map and fires a single ModelChangeEvent with the owner as its
   * source for each dispatched batch.
   */
  @Override
  protected void dispatch(PropertyChangeEvent event, Map<String, Object> map) {
    owner.changeDispatcher.fire(new ModelChangeEvent(owner));
  }
}
