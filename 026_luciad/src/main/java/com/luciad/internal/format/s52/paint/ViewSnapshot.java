package com.luciad.internal.format.s52.paint;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.Viewport;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ViewTransform;

/**
 * Stores a snapshot of the view transform, viewport and focus point of a view, together with the
 * bounds cached for that view state.
 */
class ViewSnapshot {
  private ViewTransform transform;
  private Viewport viewport;
  private ILcdBounds cachedBounds;
  private ILcdPoint focusPoint;

  ViewSnapshot(ILcdBounds aBounds, ILcdGXYView aView) {
    cachedBounds = aBounds;
    transform = aView.getViewTransform();
    viewport = aView.getViewport();
    // The focus point is cloned because the view may change the live point in place, which would
    // make the comparison always succeed.
    focusPoint = aView.getFocusPoint().cloneAs2DEditablePoint();
  }

  public ILcdBounds getCachedBounds() {
    return cachedBounds;
  }

  /**
   * All three must match; a change in any of them invalidates the cached bounds.
   */
  public boolean matchesView(ILcdGXYView aView) {
    return aView.getViewport().equals(viewport) &&
           aView.getViewTransform().equals(transform) &&
           focusPoint.equals(aView.getFocusPoint());
  }
}
