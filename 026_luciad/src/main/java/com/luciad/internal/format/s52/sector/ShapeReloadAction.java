/*
 * Weak listener action that reapplies the palette style on the ProductLayer it is handed as
 * target.
 */
package com.luciad.internal.format.s52.sector;

class ShapeReloadAction extends WeakPropertyListener {
  public ShapeReloadAction(ProductLayer layer) {
    super(layer);
  }

  protected void refresh(ProductLayer target) {
    target.applyPaletteStyle();
  }

  @Override
  protected void handleTarget(Object target) {
    refresh((ProductLayer) target);
  }
}
