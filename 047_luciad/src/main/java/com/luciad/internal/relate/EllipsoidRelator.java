package com.luciad.internal.relate;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.relate3.ContourRelateOperation;
import com.luciad.internal.relate3.RelateOperation;
import com.luciad.internal.shape.operations.GeodesicShapeOperations;
import com.luciad.internal.g.topology.GeodesicShapeTopology;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.shape.ILcdShape;

/**
 * Relator that performs a <code>relate</code> operation on,
 * or checks a <code>Predicate</code> with, two Ellipsoid shapes.
 */
public class EllipsoidRelator extends AbstractRelator implements Relator {

  private static final double DEFAULT_TOLERANCE = 0.01;
  /**
   * Shared by toInternal and createOperation, so the ellipsoid and tolerance stay consistent
   * between converted geometries and the relate operation.
   */
  private GeodesicShapeOperations settings;

  /**
   * Constructs an EllipsoidRelator operating with the given ellipsoid and a default tolerance of 0.01.
   */
  public EllipsoidRelator(Ellipsoid ellipsoid) {
    // 0.01 is the default tolerance whenever none is given.
    this(ellipsoid, DEFAULT_TOLERANCE);
  }

  /**
   * Constructs an EllipsoidRelator operating with the given ellipsoid and tolerance.
   *
   * @param aTolerance the tolerance.
   */
  public EllipsoidRelator(Ellipsoid ellipsoid, double aTolerance) {
    settings = new GeodesicShapeOperations(ellipsoid, aTolerance);
  }

  @Override
  RelateGeometry toInternal(ILcdShape shape2) throws CloneNotSupportedException {
    // Conversion uses the current settings, including any ellipsoid set through setEllipsoid.
    return new GeodesicShapeTopology(shape2, settings);
  }

  @Override
  RelateOperation createOperation(RelateGeometry geometry1, RelateGeometry geometry2) {
    return new ContourRelateOperation(geometry1, geometry2, settings);
  }

  /**
   * The tolerance used by this Relator.
   *
   * @return the tolerance of the relator.
   */
  @Override
  public double getTolerance() {
    return settings.getTolerance();
  }

  /**
   * Sets the tolerance to be used by this Relator.
   *
   * @param tolerance the new tolerance value.
   * @see #getTolerance()
   */
  @Override
  public void setTolerance(double tolerance) {
    settings.setTolerance(tolerance);
  }

  /**
   * Returns the ellipsoid used by this relator.
   */
  public Ellipsoid getEllipsoid() {
    return settings.getEllipsoid();
  }

  /**
   * Sets the ellipsoid used by this relator.
   */
  public void setEllipsoid(Ellipsoid ellipsoid) {
    // Replaces the ellipsoid in the shared settings. Geometries converted after this call use the
    // new ellipsoid.
    settings.setEllipsoid(ellipsoid);
  }
}
