package com.luciad.internal.relate;

import com.luciad.internal.relate3.CachedRelateOperation;
import com.luciad.internal.relate3.RelateOperation;
import com.luciad.internal.shape.operations.PlanarShapeOperations;
import com.luciad.internal.g.topology.PlanarShapeTopology;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.shape.ILcdShape;

/**
 * Relator that performs a <code>relate</code> operation on,
 * or checks a <code>Predicate</code> with, two planar objects.
 */
public class ToleranceRelator extends AbstractRelator implements Relator {

  private static final double DEFAULT_TOLERANCE = 0.01;

  /**
   * One holder serves both geometry conversion and relate operations, so both always see the same
   * tolerance.
   */
  private PlanarShapeOperations toleranceHolder;

  /**
   * Constructs a ToleranceRelator operating with a default tolerance of 0.01.
   */
  public ToleranceRelator() {
    this(DEFAULT_TOLERANCE);
  }

  /**
   * @param aTolerance the tolerance.
   */
  public ToleranceRelator(double aTolerance) {
    toleranceHolder = new PlanarShapeOperations(aTolerance);
  }

  @Override
  RelateGeometry toInternal(ILcdShape shape2) throws CloneNotSupportedException {
    // The geometry keeps a reference to the shared holder, not a copy of the tolerance taken at
    // this moment.
    return new PlanarShapeTopology(shape2, toleranceHolder);
  }

  @Override
  RelateOperation createOperation(RelateGeometry geometry1, RelateGeometry geometry2) {
    return new CachedRelateOperation(geometry1, geometry2, toleranceHolder);
  }

  /**
   * The tolerance used by this Relator.
   *
   * @return the tolerance of the relator.
   */
  @Override
  public double getTolerance() {
    return toleranceHolder.getTolerance();
  }

  /**
   * Sets the tolerance to be used by this Relator.
   *
   * @param tolerance the new tolerance value.
   * @see #getTolerance()
   */
  @Override
  public void setTolerance(double tolerance) {
    // Changes the shared holder in place. Geometries and operations built from it afterwards use
    // the new value.
    toleranceHolder.setTolerance(tolerance);
  }

}
