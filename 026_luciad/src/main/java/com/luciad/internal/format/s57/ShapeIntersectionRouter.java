/*
 * Shape relation that forwards each test to a spherical implementation when either shape's bounds
 * are spherical, and to a planar one otherwise. A planar shape tested against a spherical one
 * therefore uses the spherical rules. Both implementations are created once per router and shared
 * by all calls.
 */
package com.luciad.internal.format.s57;

import com.luciad.internal.relation.RelationContext;
import com.luciad.internal.relation.ShapeRelation;
import com.luciad.internal.shape.shape2D.BoundsUtil;
import com.luciad.shape.ILcdShape;

/**
 * Small decorator that routes shape tests to the appropriate implementation,
 * depending on the bounds of the shapes' bounds.
 */
public class ShapeIntersectionRouter extends ShapeRelation {

  private final ShapeRelation primaryTester = new com.luciad.internal.relation.planar.PlanarShapeRelation();
  private final ShapeRelation fallbackTester = new com.luciad.internal.relation.spherical.SphericalShapeRelation();

  private ShapeRelation selectTester(ILcdShape shape1, ILcdShape shape2) {
    // Both shapes' bounds are checked on every call, so the choice can differ from one shape pair
    // to the next.
    boolean spherical = BoundsUtil.isSpherical(shape1.getBounds()) || BoundsUtil.isSpherical(shape2.getBounds());
    return spherical ? fallbackTester : primaryTester;
  }

  @Override
  public boolean relates(ILcdShape shape1, ILcdShape shape2, int action) throws IllegalArgumentException {
    return selectTester(shape1, shape2).relates(shape1, shape2, action);
  }

  @Override
  public boolean relatesWithContext(ILcdShape shape1, ILcdShape shape2, RelationContext o, boolean memoryMode) {
    return selectTester(shape1, shape2).relatesWithContext(shape1, shape2, o, memoryMode);
  }
}
