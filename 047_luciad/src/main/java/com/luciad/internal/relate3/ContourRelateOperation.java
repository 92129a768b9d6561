/*
 * Specializes RelateOperation with a GeodesicShapeOperations labeller, returned as given by
 * getLabeller(), and an IntersectionFactory graph over the two inputs, which the base class's
 * relate() requests through createGraph() once per call.
 */
package com.luciad.internal.relate3;

import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.relate.engine.AbstractRelateOperation;
import com.luciad.internal.relate.engine.IntersectionFactory;
import com.luciad.internal.shape.operations.GeodesicShapeOperations;
import com.luciad.internal.shape.operations.ShapeOperations;

public class ContourRelateOperation extends RelateOperation {
  GeodesicShapeOperations sweepLabeller;

  public ContourRelateOperation(RelateGeometry a, RelateGeometry b, GeodesicShapeOperations sonar) {
    super(a, b);
    sweepLabeller = sonar;
  }

  @Override
  protected ShapeOperations getLabeller() {
    return sweepLabeller;
  }

  @Override
  public AbstractRelateOperation createGraph() {
    // A new factory is built on every call from the inputs array that the base constructor filled.
    return new IntersectionFactory(inputs);
  }
}
