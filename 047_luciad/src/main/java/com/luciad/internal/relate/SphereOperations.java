package com.luciad.internal.relate;

import com.luciad.internal.g.hull.ConvexHullAlgorithm;
import com.luciad.internal.outline.merge.CombiningOperator;
import com.luciad.internal.relate.merge.util.GeomUtil;

/**
 * ShapeOperations implementation configured with a tolerance only.
 */
public class SphereOperations extends AbstractShapeOperations {

  /**
   * Constructs a SphereOperations object with the given tolerance.
   * @param aTolerance the tolerance of the ShapeOperations.
   */
  public SphereOperations(double aTolerance) {
    // The tolerance reaches only the combining operator. Dissolve uses a ConvexHullAlgorithm that
    // takes no tolerance.
    super(new CombiningOperator(new GeomUtil(aTolerance)), new ConvexHullAlgorithm());
  }

}
