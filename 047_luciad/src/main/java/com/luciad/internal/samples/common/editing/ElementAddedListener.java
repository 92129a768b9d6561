/*
 * Registered by AbstractLayerObserver on its layer collection, it hands each element from an
 * ELEMENT_ADDED event, cast to ILcdLayer, to the owner's onLayerRegistered with the owner's view.
 */
package com.luciad.internal.samples.common.editing;

import com.luciad.util.collection.u;
import com.luciad.util.collection.v;
import com.luciad.view.ILcdLayer;

class ElementAddedListener implements com.luciad.util.a.e {

  final AbstractLayerObserver owner;

  ElementAddedListener(AbstractLayerObserver owner) {
    this.owner = owner;
  }

  @Override
  public void collectionChanged(u anEvent) {
    if (anEvent.gfi() == v.ELEMENT_ADDED) {
      owner.onLayerRegistered(owner.view, (ILcdLayer) anEvent.bEm());
    }
  }

}
