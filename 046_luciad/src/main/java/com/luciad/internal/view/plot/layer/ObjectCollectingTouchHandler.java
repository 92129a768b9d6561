/*
 * Gathers the domain object of each shaped or shape-styled layer hit by a touch shape into a set
 * supplied by the caller.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.shape.shape2D.TouchShape;
import com.luciad.util.collection.ObjectSet;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ShapeStyledLayer;
import com.luciad.view.lightspeed.layer.ShapedLayer;
import com.luciad.view.lightspeed.query.ShapeTouchCollector;

class ObjectCollectingTouchHandler extends ShapeTouchCollector {
  private final ObjectSet<Object> results;

  public ObjectCollectingTouchHandler(TouchShape aTouchShape, ObjectSet<Object> aResults, TLspPaintRepresentationState aPaintRepresentationState) {
    super(aPaintRepresentationState, aTouchShape, 10.0);
    results = aResults;
  }

  @Override
  public boolean touched(ShapedLayer aLayer) {
    results.add(aLayer.getDomainObject());
    // The limit is checked after the add, so this returns true only while the set is still below
    // MAX_QUERY_RESULTS; both overloads follow the same rule.
    return results.size() < PlotLayer.MAX_QUERY_RESULTS;
  }

  @Override
  public boolean touched(ShapeStyledLayer aLayer) {
    results.add(aLayer.getDomainObject());
    return results.size() < PlotLayer.MAX_QUERY_RESULTS;
  }
}
