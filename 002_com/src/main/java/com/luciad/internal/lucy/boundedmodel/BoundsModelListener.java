package com.luciad.internal.lucy.boundedmodel;

import com.luciad.model.ModelChangeEvent;
import com.luciad.model.ModelListener;

class BoundsModelListener implements ModelListener {

  final BoundedModel owner;

  BoundsModelListener(BoundedModel owner) {
    this.owner = owner;
  }

  @Override
  public void modelChanged(ModelChangeEvent aModelEvent) {
    owner.boundsValid = true;
    // Any model change drops the cached bounds, so the next getBounds() recomputes them from all
    // elements.
    owner.invalidateBounds();
  }

}
