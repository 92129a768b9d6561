/*
 * Deactivates a painter when its context store entry is disposed. The painter is held weakly, so
 * the store does not keep it alive.
 */
package com.luciad.internal.view.layer.style;

import com.luciad.util.ILcdDisposable;

import java.lang.ref.WeakReference;

class PaintDisposer implements ILcdDisposable {

  private final WeakReference<TileStyleSource> paintRef;

  public PaintDisposer(TileStyleSource aPaint) {
    paintRef = new WeakReference<TileStyleSource>(aPaint);
  }

  @Override
  public void dispose() {
    TileStyleSource paint = paintRef.get();
    if (paint != null) {
      // Only deactivates the painter; disposing it is left to its owning cache.
      paint.onDeactivate();
    }
  }
}
