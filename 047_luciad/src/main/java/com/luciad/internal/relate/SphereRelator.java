package com.luciad.internal.relate;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.relate3.ContourRelateOperation;
import com.luciad.internal.relate3.RelateOperation;
import com.luciad.internal.shape.operations.GeodesicShapeOperations;
import com.luciad.internal.g.topology.GeodesicShapeTopology;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.shape.ILcdShape;

/**
 * Relator that performs a <code>relate</code> operation on,
 * or checks a <code>Predicate</code> with, two spherical shapes.
 */
public class SphereRelator extends AbstractRelator implements Relator {

  private static final double DEFAULT_TOLERANCE = 0.01;
  private GeodesicShapeOperations settings;

  /**
   * Constructs a SphereRelator operating on a sphere with the given radius.
   *
   * @param aRadius the radius of this sphere
   */
  public SphereRelator(double aRadius) {
    this(aRadius, DEFAULT_TOLERANCE);
  }

  /**
   * Constructs a SphereRelator operating on a sphere with the given radius.
   *
   * @param aRadius the radius of this sphere
   * @param aTolerance the tolerance.
   */
  public SphereRelator(double aRadius, double aTolerance) {
    // A sphere is modelled as an ellipsoid whose two axes both equal the radius, e.g. radius
    // 6371000 gives axes 6371000 and 6371000.
    TLcdEllipsoid e = new TLcdEllipsoid();
    e.setAxes(aRadius, aRadius);
    settings = new GeodesicShapeOperations(e, aTolerance);
  }

  @Override
  RelateGeometry toInternal(ILcdShape shape2) throws CloneNotSupportedException {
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
   * returns the used sphere's radius
   * @return the used sphere's radius
   */
  public double getRadius() {
    // With equal axes the semi-major axis is the radius.
    return settings.getEllipsoid().getA();
  }

  /**
   * sets the sphere's radius used by this relate operator.
   * @param aRadius the new sphere's radius.
   */
  public void setRadius(double aRadius) {
    // The cast holds because the constructor always installs a CustomEllipsoid in these settings.
    // The axes are changed in place, so the shared settings see the new radius without being
    // rebuilt.
    TLcdEllipsoid ell = (TLcdEllipsoid) settings.getEllipsoid();
    ell.setAxes(aRadius, aRadius);
  }
}
