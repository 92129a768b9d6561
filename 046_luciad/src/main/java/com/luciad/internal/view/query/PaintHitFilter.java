/*
 * Adapts a LabelPaintResult to HitFilter. acceptFirst casts its body to ExtentLayer and
 * acceptSecond casts its body to BoundedLayer. Each hands the body to the query's visit and
 * returns that result.
 */
package com.luciad.internal.view.query;

import com.luciad.view.lightspeed.layer.BoundedLayer;
import com.luciad.view.lightspeed.layer.ExtentLayer;
import com.luciad.view.lightspeed.query.LabelPaintResult;

class PaintHitFilter implements HitFilter {

  final LabelPaintResult<?> query;

  PaintHitFilter(LabelPaintResult<?> query) {
    this.query = query;
  }

  public boolean touchesPoint(ExtentLayer body) {
    return query.visit(body);
  }

  public boolean touchesLine(BoundedLayer body) {
    return query.visit(body);
  }

  @Override
  public boolean acceptSecond(Object body) {
    return touchesLine((BoundedLayer) body);
  }

  /**
   * A body that is not an ExtentLayer fails the cast with a ClassCastException.
   */
  @Override
  public boolean acceptFirst(Object body) {
    return touchesPoint((ExtentLayer) body);
  }
}
