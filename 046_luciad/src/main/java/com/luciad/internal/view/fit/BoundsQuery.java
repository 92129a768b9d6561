package com.luciad.internal.view.fit;

import com.luciad.view.lightspeed.layer.BoundedLayer;
import com.luciad.view.lightspeed.layer.ExtentLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.PaintedObject;
import com.luciad.view.lightspeed.query.LabelPaintResult;

/**
 * Adds the extents visited by the query to the bounds of the owning calculator.
 */
class BoundsQuery extends LabelPaintResult {

  /**
   * Each query writes into the shared bounds of its owning calculator.
   */
  final LayerBoundsCalculator owner;
  private ExtentLayer layer;

  /**
   * Constructs a new query with the given element and the given type of paint result.
   * @param aLayerBoundsCalculator the calculator whose bounds are extended
   * @param aElement           The element for which this paint result was created.
   * @param aPaintRepresentation The kind of painting that was performed on the element.
   */
  BoundsQuery(LayerBoundsCalculator aLayerBoundsCalculator, Object aElement, TLspPaintRepresentation aPaintRepresentation) {
    super(aElement, aPaintRepresentation);
    owner = aLayerBoundsCalculator;
  }

  @Override
  public boolean visit(ExtentLayer aLayer) {
    if (owner.bounds == null) {
      // Clone so that later unions do not modify the extent itself
      owner.bounds = aLayer.getExtent().cloneAs3DEditableBounds();
    } else {
      // The union is taken in place on the calculator's own copy, so every extent visited by any
      // query is included.
      owner.bounds.setTo3DUnion(aLayer.getExtent());
    }

    // The last visited extent layer becomes the result. A query that visits none returns null and
    // does not count as a match.
    this.layer = aLayer;
    return false;
  }

  @Override
  public boolean visit(BoundedLayer aLayer) {
    return true;
  }

  @Override
  public PaintedObject getPaintedObject() {
    return layer;
  }

  @Override
  public Object getResult() {
    return getPaintedObject();
  }
}
