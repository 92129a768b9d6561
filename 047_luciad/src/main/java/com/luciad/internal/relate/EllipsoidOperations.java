package com.luciad.internal.relate;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.g.hull.GeodesicConvexHull;
import com.luciad.internal.outline.merge.CombiningOperator;
import com.luciad.internal.relate.merge.util.EllipsoidGeomUtil;

/**
 * ShapeOperations implementation for an ellipsoidal shape.
 */
public class EllipsoidOperations extends AbstractShapeOperations {

  /**
   * Constructs an EllipsoidOperations object with the given ellipsoid and tolerance.
   * @param aEllipsoid the ellipsoid for which to apply the ShapeOperations.
   * @param aTolerance the tolerance of the ShapeOperations.
   */
  public EllipsoidOperations(Ellipsoid aEllipsoid, double aTolerance) {
    // The ellipsoid and tolerance go to the combining operator. Dissolve uses a geodesic convex
    // hull.
    super(new CombiningOperator(new EllipsoidGeomUtil(aEllipsoid, aTolerance)), new GeodesicConvexHull());
  }
}
