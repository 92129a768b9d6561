/*
 * Adapts a ShapeTouchCollector to HitFilter. acceptFirst casts its body to ShapeStyledLayer and
 * acceptSecond casts its body to ShapedLayer, and both return the collector's touched result for
 * that body.
 */
package com.luciad.internal.view.query;

import com.luciad.view.lightspeed.layer.ShapeStyledLayer;
import com.luciad.view.lightspeed.layer.ShapedLayer;
import com.luciad.view.lightspeed.query.ShapeTouchCollector;

class TouchHitFilter implements HitFilter {

  final ShapeTouchCollector<?> query;

  TouchHitFilter(ShapeTouchCollector<?> query) {
    this.query = query;
  }

  public boolean touchesSurface(ShapedLayer body) {
    return query.touched(body);
  }

  public boolean touchesRegion(ShapeStyledLayer body) {
    return query.touched(body);
  }

  @Override
  public boolean acceptSecond(Object body) {
    return touchesSurface((ShapedLayer) body);
  }

  /**
   * A body that is not a ShapeStyledLayer fails the cast with a ClassCastException.
   */
  @Override
  public boolean acceptFirst(Object body) {
    return touchesRegion((ShapeStyledLayer) body);
  }
}
