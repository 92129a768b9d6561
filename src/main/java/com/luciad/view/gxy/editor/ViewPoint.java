/*
 * Pairs a point with a view; isForView compares views with equals and is false when no view was
 * stored.
 */
package com.luciad.view.gxy.editor;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdView;

class ViewPoint {
  private ILcdView view;
  public ILcdPoint point;

  public ViewPoint(ILcdView aView, ILcdPoint aPoint) {
    this.view = aView;
    this.point = aPoint;
  }

  public boolean isForView(ILcdView aView) {
    return this.view != null && this.view.equals(aView);
  }

  public ILcdPoint getPoint() {
    return this.point;
  }
}
