/*
 * Holds a RingSet's rings as a composite shape and redirects focus point calculation to that
 * owner, whose default calls computeFocusPoint to reach the inherited calculation.
 */
package com.luciad.shape;

/**
 * Composite shape that delegates focus point calculation to its owning RingSet.
 */
class RingSetCore extends CompositeShape {
  private RingSet owner;

  public RingSetCore(RingSet aOwner) {
    owner = aOwner;
  }

  public RingSetCore(RingSet aOwner, ILcdShape[] aShapes) {
    super(aShapes);
    owner = aOwner;
  }

  public RingSetCore(RingSet aOwner, CompositeShape aCompositeShape) {
    super(aCompositeShape);
    owner = aOwner;
  }

  @Override
  protected void calculateFocusPoint() {
    owner.calculateFocusPoint();
  }

  final void computeFocusPoint() {
    super.calculateFocusPoint();
  }
}
