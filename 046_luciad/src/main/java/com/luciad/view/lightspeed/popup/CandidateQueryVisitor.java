/*
 * Shape-touch visitor that forwards each touched object to its owning CandidateCollector. It calls
 * addObjectCandidate for styled layers and addShapeCandidate for shaped layers, and always returns
 * true. The collector's current layer binding must therefore be set before the query runs.
 */
package com.luciad.view.lightspeed.popup;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ShapeStyledLayer;
import com.luciad.view.lightspeed.layer.ShapedLayer;
import com.luciad.view.lightspeed.query.ShapeTouchCollector;

/**
 * <p>Layer object visitor that registers intersected objects.</p>
 */
class CandidateQueryVisitor extends ShapeTouchCollector {

  final CandidateCollector owner;

  CandidateQueryVisitor(CandidateCollector aOwner, TLspPaintRepresentationState aPaintState, ILcdBounds aBounds, double aSensitivity) {
    super(aPaintState, aBounds, aSensitivity);
    owner = aOwner;
  }

  @Override
  public boolean touched(ShapeStyledLayer aLayer) {
    owner.addObjectCandidate(aLayer);
    return true;
  }

  @Override
  public boolean touched(ShapedLayer aLayer) {
    owner.addShapeCandidate(aLayer);
    return true;
  }
}
