package com.luciad.internal.geometry2;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinEllipsoidalTopologyGraph;
import com.luciad.internal.geometry2.matrix.intersection.ALinIntersectionMatrixCalculator;
import com.luciad.internal.geometry2.matrix.intersection.TLinEllipsoidalIntersectionMatrixCalculator;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdShape;

/**
 * <p>
 * Implements binary topology operations on two {@link ILcdShape}s, assuming that these shapes live on a perfect
 * spherical globe. The sphere is represented as an ellipsoid with equal axes.
 * </p><p>
 * This class uses a {@link TLinEllipsoidalIntersectionMatrixCalculator} to compute the relative positions of two shapes.
 * </p>
 *
 * @see ILcdShape
 * @see TLinEllipsoidalAdvancedBinaryTopology
 */
public class TLinSphericalAdvancedBinaryTopology
    extends AbstractLin2DBinaryTopology
    implements ILin2DAdvancedBinaryTopology {

  /**
   * Default tolerance used when none is given.
   */
  private static final double DEFAULT_TOLERANCE = 1e-2;

  private TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;

  /**
   * Constructs a TLinSphericalAdvancedBinaryTopology that will operate on <code>ILcdShape</code>s on a spherical globe
   * using a topology tolerance equal to {@link #DEFAULT_TOLERANCE}.
   *
   * @param aRadius The radius of the spherical globe.
   */
  public TLinSphericalAdvancedBinaryTopology(double aRadius) {
    this(aRadius, DEFAULT_TOLERANCE);
  }

  /**
   * Constructs a TLinSphericalAdvancedBinaryTopology that will operate on <code>ILcdShape</code>s on a spherical globe
   * using a given topology tolerance.
   *
   * @param aRadius The radius of the spherical globe.
   * @param aTolerance The topology tolerance.
   */
  public TLinSphericalAdvancedBinaryTopology(double aRadius, double aTolerance) {
    // The sphere is modelled as an ellipsoid with both axes equal to the radius, so the
    // ellipsoidal graph and calculator apply unchanged.
    TLcdEllipsoid sphere = new TLcdEllipsoid();
    sphere.initializeAB(aRadius, aRadius);
    fTopologyUtil = new TLinEllipsoidalAdvancedBinaryTopologyUtil(sphere, aTolerance);
  }

  @Override
  ALinTopologyGraph createGraph(ILcdShape aShape) throws CloneNotSupportedException {
    // Uses the ellipsoidal graph because the sphere is stored as an ellipsoid.
    ALinTopologyGraph graph = new TLinEllipsoidalTopologyGraph(aShape, fTopologyUtil);
    return graph;
  }

  @Override
  ALinIntersectionMatrixCalculator createCalculator(ALinTopologyGraph aGraph0, ALinTopologyGraph aGraph1) {
    ALinIntersectionMatrixCalculator calculator = new TLinEllipsoidalIntersectionMatrixCalculator(aGraph0, aGraph1, fTopologyUtil);
    return calculator;
  }

  /**
   * Sets the tolerance of this topology operator.
   * @param aTolerance The new tolerance.
   */
  @Override
  public void setTolerance(double aTolerance) {
    fTopologyUtil.setTolerance(aTolerance);
  }

  @Override
  public double getTolerance() {
    return fTopologyUtil.getTolerance();
  }

  /**
   * Returns the radius of the spherical globe that is used by this topology operator.
   *
   * @return the radius.
   */
  public double getRadius() {
    // On this sphere A equals B, so semi-axis A is the radius.
    return fTopologyUtil.getEllipsoid().getA();
  }

  /**
   * Sets the spherical globe radius for this topology operator.
   * @param aRadius The new globe radius.
   */
  public void setRadius(double aRadius) {
    ((TLcdEllipsoid) fTopologyUtil.getEllipsoid()).initializeAB(aRadius, aRadius);
  }
}
