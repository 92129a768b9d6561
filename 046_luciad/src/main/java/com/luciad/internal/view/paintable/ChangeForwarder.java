/*
 * Relays each paint-group-ready callback to the owning CachedPaintable's commitPending, passing
 * the same paint group object through unchanged.
 */
package com.luciad.internal.view.paintable;

import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupCallback;

/**
 * Forwards paint group callbacks to the owning paintable.
 */
final class ChangeForwarder implements PaintGroupCallback {

  final CachedPaintable owner;

  ChangeForwarder(CachedPaintable aOwner) {
    owner = aOwner;
  }

  @Override
  public void onPaintGroupReady(Object aPaintGroup) {
    owner.commitPending(aPaintGroup);
  }

}
