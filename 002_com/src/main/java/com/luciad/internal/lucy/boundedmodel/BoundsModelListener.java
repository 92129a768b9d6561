/*
 * On every model change, resets the owner's boundsValid flag to true and drops its cached bounds,
 * so its next getBounds call recomputes them.
 */
package com.luciad.internal.lucy.boundedmodel;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

class BoundsModelListener implements ILcdModelListener {

  final BoundedModel owner;

  BoundsModelListener(BoundedModel owner) {
    this.owner = owner;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aModelEvent) {
    owner.boundsValid = true;
    owner.invalidateBounds();
  }

}
