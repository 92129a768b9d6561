/*
 * Adapts a BoundsPaintCollector to HitFilter. acceptFirst casts its body to ExtentLayer and
 * acceptSecond casts its body to BoundedLayer. Each hands the body to the collector's visit and
 * returns that result.
 */
package com.luciad.internal.view.query;

import com.luciad.view.lightspeed.layer.BoundedLayer;
import com.luciad.view.lightspeed.layer.ExtentLayer;
import com.luciad.view.lightspeed.query.BoundsPaintCollector;

class EdgeHitFilter implements HitFilter {

  final BoundsPaintCollector<?> query;

  EdgeHitFilter(BoundsPaintCollector<?> query) {
    this.query = query;
  }

  public boolean touchesPoint(ExtentLayer body) {
    return query.visit(body);
  }

  public boolean touchesLine(BoundedLayer body) {
    return query.visit(body);
  }

  /**
   * A body that is not a BoundedLayer fails the cast with a ClassCastException.
   */
  @Override
  public boolean acceptSecond(Object body) {
    return touchesLine((BoundedLayer) body);
  }

  @Override
  public boolean acceptFirst(Object body) {
    return touchesPoint((ExtentLayer) body);
  }
}
