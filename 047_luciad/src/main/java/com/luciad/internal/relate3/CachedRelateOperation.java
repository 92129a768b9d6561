/*
 * Specializes RelateOperation with a PlanarShapeOperations labeller, kept as given and returned by
 * getLabeller(), and a StandardRelateOperation graph over the two inputs, which the base class's
 * relate() requests through createGraph() once per call.
 */
package com.luciad.internal.relate3;

import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.relate.engine.AbstractRelateOperation;
import com.luciad.internal.relate.engine.StandardRelateOperation;
import com.luciad.internal.shape.operations.PlanarShapeOperations;
import com.luciad.internal.shape.operations.ShapeOperations;

public class CachedRelateOperation extends RelateOperation {
  PlanarShapeOperations cachedLabeller;

  public CachedRelateOperation(RelateGeometry a, RelateGeometry b, PlanarShapeOperations cachedShape) {
    super(a, b);
    cachedLabeller = cachedShape;
  }

  @Override
  protected ShapeOperations getLabeller() {
    return cachedLabeller;
  }

  @Override
  public AbstractRelateOperation createGraph() {
    // A new graph is built on every call from the inputs array that the base constructor filled.
    return new StandardRelateOperation(inputs);
  }
}
