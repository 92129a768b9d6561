package com.luciad.view.gxy.editor;

import com.luciad.view.gxy.ILcdGXYContext;

import java.lang.ref.WeakReference;

/**
 * This class keeps track of the roundness to invalidate the cache
 * if the roundness is changed.
 */
class RoundedTouchFilter extends PaintCacheEntry {
  /**
   * Weak, so a cached filter never keeps its painter alive.
   */
  private final WeakReference<RoundedLinePainterImpl> ownerRef;
  private final double initialRoundness;

  public RoundedTouchFilter( ILcdGXYContext labelCtx, RoundedLinePainterImpl owner ) {
    super(labelCtx, owner);
    ownerRef = new WeakReference<RoundedLinePainterImpl>(owner);
    initialRoundness = owner.computeRoundness(owner.shape);
  }

  public boolean isSameView( ILcdGXYContext labelCtx ) {
    RoundedLinePainterImpl owner = ownerRef.get();
    // Stale once the painter is collected or its roundness differs from the value at creation, for
    // example 0.5 then 0.0.
    return super.isSameView(labelCtx) && owner != null && initialRoundness == owner.computeRoundness(owner.shape);
  }
}
