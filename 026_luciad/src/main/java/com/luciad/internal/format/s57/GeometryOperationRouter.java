/*
 * Implements constructive geometry by forwarding each operation, with all its operands, to one of
 * two fixed implementations. The spherical one is used when any operand's bounds are spherical,
 * and the Cartesian one otherwise. Both use a tolerance of 1e-5, and the spherical one works on a
 * sphere of radius 6,371,100 metres. Each call picks its implementation anew from its own
 * operands, so one router serves both kinds of shape.
 */
package com.luciad.internal.format.s57;

import com.luciad.internal.geometry.CartesianConstructiveGeometry;
import com.luciad.internal.geometry.ConstructiveGeometry;
import com.luciad.internal.geometry.SphericalConstructiveGeometry;
import com.luciad.internal.shape.shape2D.BoundsUtil;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdShape;

import java.util.Arrays;

/**
 * Small decorator that routes shape operations to the appropriate implementation,
 * depending on the bounds of the shapes' bounds.
 */
public class GeometryOperationRouter implements ConstructiveGeometry {

  /**
   * Both implementations are created once per router and reused by every operation.
   */
  private final ConstructiveGeometry planarOperations = new CartesianConstructiveGeometry(1e-5d);
  // sphere radius in meters
  private final ConstructiveGeometry sphericalOperations = new SphericalConstructiveGeometry(6_371_100d, 1e-5d);

  @Override
  public ILcdShape union(ILcdShape... operands) {
    return selectOperations(operands).union(operands);
  }

  @Override
  public ILcdShape intersection(ILcdShape... operands) {
    return selectOperations(operands).intersection(operands);
  }

  @Override
  public ILcdShape difference(ILcdShape... operands) {
    return selectOperations(operands).difference(operands);
  }

  @Override
  public ILcdShape symmetricDifference(ILcdShape... operands) {
    return selectOperations(operands).symmetricDifference(operands);
  }

  @Override
  public ILcdShape convexHull(ILcdShape... operands) {
    return selectOperations(operands).convexHull(operands);
  }

  /**
   * One spherical operand is enough: a spherical polygon and a planar one go to the spherical
   * implementation together. An empty operand list finds no match and goes to the planar one.
   */
  private ConstructiveGeometry selectOperations(ILcdShape... shapes) {
    return Arrays.stream(shapes)
                 .map(ILcdBounded::getBounds)
                 .map(BoundsUtil::isSpherical)
                 .anyMatch(Boolean::booleanValue) ? sphericalOperations : planarOperations;
  }
}
