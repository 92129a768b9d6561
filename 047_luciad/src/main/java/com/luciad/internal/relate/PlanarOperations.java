package com.luciad.internal.relate;

import com.luciad.internal.g.hull.GeodesicConvexHull;
import com.luciad.internal.outline.merge.CombiningOperator;
import com.luciad.internal.relate.merge.util.PlanarGeomUtil;

/**
 * ShapeOperations implementation for a planar setting.
 */
public class PlanarOperations extends AbstractShapeOperations {

  /**
   * Constructs a PlanarOperations object with the given tolerance and scale.
   *
   * @param aTolerance the tolerance of the ShapeOperations.
   * @param aScale the scale of the ShapeOperations.
   */
  public PlanarOperations(double aTolerance, double aScale) {
    // Tolerance and scale both go to the planar geometry utility. Dissolve goes through
    // GeodesicConvexHull.
    super(new CombiningOperator(new PlanarGeomUtil(aTolerance, aScale)), new GeodesicConvexHull());
  }
}
