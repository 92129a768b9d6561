package com.luciad.internal.geometry2;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinEllipsoidalTopologyGraph;
import com.luciad.internal.geometry2.matrix.intersection.ALinIntersectionMatrixCalculator;
import com.luciad.internal.geometry2.matrix.intersection.TLinEllipsoidalIntersectionMatrixCalculator;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdShape;

/**
 * <p>
 * Implements binary topology operations on two <code>ILcdShape</code>s that lie on an ellipsoid.
 * </p><p>
 * This class uses a <code>TLinEllipsoidalIntersectionMatrixCalculator</code> to
 * compute the relative positions of two shapes.
 * </p>
 *
 * @see ILcdShape
 * @see TLinEllipsoidalIntersectionMatrixCalculator
 */
public class TLinEllipsoidalAdvancedBinaryTopology
    extends AbstractLin2DBinaryTopology
    implements ILin2DAdvancedBinaryTopology {

  /**
   * Default tolerance used when none is given.
   */
  private static final double DEFAULT_TOLERANCE = 1e-2;

  /**
   * Holds both the ellipsoid and the tolerance; the graphs and calculators read them from here at
   * the time they are built.
   */
  private TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;

  /**
   * Constructs a TLinEllipsoidalAdvancedBinaryTopology that will operate on <code>ILcdShape</code>s
   * using a topology tolerance equal to {@link #DEFAULT_TOLERANCE}.
   *
   * @param aEllipsoid The <code>ILcdEllipsoid</code> defining the globe shapes lie on.
   */
  public TLinEllipsoidalAdvancedBinaryTopology(ILcdEllipsoid aEllipsoid) {
    this(aEllipsoid, DEFAULT_TOLERANCE);
  }

  /**
   * Constructs a TLinEllipsoidalAdvancedBinaryTopology that will operate on <code>ILcdShape</code>s
   * using a given topology tolerance.
   * @param aEllipsoid The <code>ILcdEllipsoid</code> defining the globe shapes lie on.
   * @param aTolerance The topology tolerance.
   */
  public TLinEllipsoidalAdvancedBinaryTopology(ILcdEllipsoid aEllipsoid, double aTolerance) {
    fTopologyUtil = new TLinEllipsoidalAdvancedBinaryTopologyUtil(aEllipsoid, aTolerance);
  }

  @Override
  ALinTopologyGraph createGraph(ILcdShape aShape) throws CloneNotSupportedException {
    // The graph depends on fTopologyUtil, so changing the ellipsoid or tolerance only affects
    // graphs created afterwards.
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
   * Returns the <code>ILcdEllipsoid</code> that is used by this <code>TLinEllipsoidalAdvancedBinaryTopology</code>.
   *
   * @return the <code>ILcdEllipsoid</code> that is used by this <code>TLinEllipsoidalAdvancedBinaryTopology</code>.
   */
  public ILcdEllipsoid getEllipsoid() {
    return fTopologyUtil.getEllipsoid();
  }

  /**
   * Sets the <code>ILcdEllipsoid</code> associated with this <code>TLinEllipsoidalAdvancedBinaryTopology</code>.
   *
   * @param aEllipsoid the <code>ILcdEllipsoid</code> to set.
   */
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    // The ellipsoid is passed to the util without being copied, so later changes to the passed
    // object may change results.
    fTopologyUtil.setEllipsoid(aEllipsoid);
  }
}
