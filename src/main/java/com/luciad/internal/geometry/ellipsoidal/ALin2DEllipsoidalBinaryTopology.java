package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;

/**
 * <p>Abstract superclass of the implementations of <code>ILin2DBinaryTopology</code> that handle
 * ellipsoidal geodetic shapes. As this is an abstract class, you may not use instances
 * of this class directly in your application, but must use certain subclasses of this class.
 * </p>
 * <p>The ellipsoid that is used to perform topological operations is set with the
 * {@link #setEllipsoid(com.luciad.geodesy.ILcdEllipsoid)} method.</p>
 */
public abstract class ALin2DEllipsoidalBinaryTopology extends ALin2DBasicBinaryTopology {

  /**
   * Left unset until setEllipsoid is called; every calculation in the subclasses reads it through
   * getEllipsoid and fails if it is still null.
   */
  private ILcdEllipsoid fEllipsoid;
  /**
   * Relative tolerance, passed with the absolute one into the intersection computations; 1.e-6
   * unless set.
   */
  private double relativeTolerance = 1.e-6;
  /**
   * Absolute tolerance in metres; divergences smaller than 5 m count as zero by default.
   */
  private double absoluteTolerance = 5.;

  /**
   * Sets the ellipsoid model that is assumed to be the model of the terrain for the calculations
   * that have to be made for the topological operations.
   *
   * @param aEllipsoid the ellipsoid model that is assumed for the calculations of the topological operations.
   */
  public void setEllipsoid( ILcdEllipsoid aEllipsoid ) {
    // No null check here, so a null ellipsoid is accepted and only fails later, when a topological
    // operation runs.
    fEllipsoid = aEllipsoid;
  }

  /**
   * Sets the floating-point relative tolerance that is to be respected for the calculations
   * of the topological operations. A value of 1.e-6 is set by default.
   *
   * @param aRelativeTolerance the relative tolerance for the calculations
   * @see #setAbsoluteTolerance(double)
   */
  public void setRelativeTolerance( double aRelativeTolerance ) {
    // Stored as given, without any range check; a zero or negative value is kept as it is.
    relativeTolerance = aRelativeTolerance;
  }

  /**
   * Sets the floating-point absolute tolerance that is to be respected for the
   * calculations of the topological operations. A value of 5. is set by default.
   * Divergences smaller than this value are meant to be treated as zero within the
   * topology algorithms.
   *
   * @param aAbsoluteTolerance the absolute tolerance to allow for the calculations in metric units.
   */
  public void setAbsoluteTolerance( double aAbsoluteTolerance ) {
    // Stored as given, without any range check; the unit is metres, matching geodesic distances on
    // the ellipsoid.
    absoluteTolerance = aAbsoluteTolerance;
  }

  /**
   * Returns the ellipsoid model that is assumed to be the model of the terrain for the calculations
   * that are to be made for the topological operations.
   *
   * @return the ellipsoid model that is assumed for the calculations
   */
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * Returns the floating-point absolute tolerance that is currently used for the topological
   * computations. See {@link #setAbsoluteTolerance(double)} for a complete reference.
   *
   * @return the absolute tolerance used for the topological computations
   */
  public double getAbsoluteTolerance() {
    return absoluteTolerance;
  }

  /**
   * Returns the floating-point relative tolerance that is currently used for the topological
   * computations. See {@link #setRelativeTolerance(double)} for a complete reference.
   *
   * @return the relative tolerance used for the topological computations
   */
  public double getRelativeTolerance() {
    return relativeTolerance;
  }

}
