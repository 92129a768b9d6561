/*
 * Invalidates the owning PaintGroupLayer whenever the base listener reports a property change,
 * casting the owner it receives back to that type.
 */
package com.luciad.internal.format.s52.sector;

class InvalidationListener extends WeakPropertyListener {

  public InvalidationListener(PaintGroupLayer anOwner) {
    super(anOwner);
  }

  protected void invalidateLayer(PaintGroupLayer anOwner) {
    anOwner.invalidate();
  }

  @Override
  protected void onPropertyChange(Object aOwner) {
    invalidateLayer((PaintGroupLayer) aOwner);
  }
}
