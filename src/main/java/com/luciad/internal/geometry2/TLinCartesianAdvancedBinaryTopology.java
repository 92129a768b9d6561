package com.luciad.internal.geometry2;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCartesianTopologyGraph;
import com.luciad.internal.geometry2.matrix.intersection.ALinIntersectionMatrixCalculator;
import com.luciad.internal.geometry2.matrix.intersection.TLinCartesianIntersectionMatrixCalculator;
import com.luciad.internal.geometry2.util.topology.TLinCartesianAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdShape;

/**
 * <p>
 * Implements binary topology operations on two <code>ILcdShape</code>s in a Cartesian space.
 * </p><p>
 * This class uses a <code>TLinCartesianIntersectionMatrixCalculator</code> to
 * compute the relative positions of two shapes.
 * </p>
 *
 * @see ILcdShape
 * @see TLinCartesianIntersectionMatrixCalculator
 */
public class TLinCartesianAdvancedBinaryTopology
    extends AbstractLin2DBinaryTopology
    implements ILin2DAdvancedBinaryTopology {

  /**
   * Default tolerance used when no tolerance is given, in the units of the shape coordinates.
   */
  private static final double DEFAULT_TOLERANCE = 1e-2;

  /**
   * One topology util is shared by every graph and calculator this operator creates, so
   * setTolerance affects all later computations.
   */
  private TLinCartesianAdvancedBinaryTopologyUtil fTopologyUtil;

  /**
   * Constructs a TLinCartesianAdvancedBinaryTopology that will operate on <code>ILcdShape</code>s
   * using a topology tolerance equal to {@link #DEFAULT_TOLERANCE}.
   */
  public TLinCartesianAdvancedBinaryTopology() {
    this(DEFAULT_TOLERANCE);
  }

  /**
   * Constructs a TLinCartesianAdvancedBinaryTopology that will operate on <code>ILcdShape</code>s
   * using a given topology tolerance.
   * @param aTolerance The topology tolerance.
   */
  public TLinCartesianAdvancedBinaryTopology(double aTolerance) {
    fTopologyUtil = new TLinCartesianAdvancedBinaryTopologyUtil(aTolerance);
  }

  @Override
  ALinTopologyGraph createGraph(ILcdShape aShape) throws CloneNotSupportedException {
    // A new graph is built per shape on every call; building it may clone the shape, hence the
    // checked exception.
    TLinCartesianTopologyGraph graph = new TLinCartesianTopologyGraph(aShape, fTopologyUtil);
    return graph;
  }

  @Override
  ALinIntersectionMatrixCalculator createCalculator(ALinTopologyGraph aGraph0, ALinTopologyGraph aGraph1) {
    // The calculator gets the same util as the graphs so that both apply the same tolerance.
    return new TLinCartesianIntersectionMatrixCalculator(aGraph0, aGraph1, fTopologyUtil);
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
}
