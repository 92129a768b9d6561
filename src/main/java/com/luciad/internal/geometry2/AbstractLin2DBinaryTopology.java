package com.luciad.internal.geometry2;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.matrix.intersection.ALinIntersectionMatrixCalculator;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdCache;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Abstract super class for a binary topology.
 */
abstract class AbstractLin2DBinaryTopology implements ILin2DAdvancedBinaryTopology {

  /**
   * Keyed on the interface's class name, so log output from every topology implementation shares
   * one logger.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ILin2DAdvancedBinaryTopology.class.getName());

  /**
   * Index 0 holds the graph of the first shape and index 1 that of the second; each slot keeps the
   * last graph built or reused, so the next call can tell whether its shapes are the same ones.
   */
  protected ALinTopologyGraph[] fGraphs = new ALinTopologyGraph[2];

  /**
   * Result of the last successful computation. It is reused only while both shapes are identical
   * (==) to the previous ones and both still carry a cached graph.
   */
  private ILinIntersectionMatrix intersectionMatrix = null;

  public ILinIntersectionMatrix computeIntersectionMatrix(ILcdShape aS0, ILcdShape aS1) throws CloneNotSupportedException {
    //Check if we are working with the same shapes and with objects that are cached
    ALinTopologyGraph cachedGraphS0 = aS0 instanceof ILcdCache ? (ALinTopologyGraph) ((ILcdCache) aS0).getCachedObject(AbstractLin2DBinaryTopology.class) : null;
    ALinTopologyGraph cachedGraphS1 = aS1 instanceof ILcdCache ? (ALinTopologyGraph) ((ILcdCache) aS1).getCachedObject(AbstractLin2DBinaryTopology.class) : null;
    // Both conditions are needed: identity with the previous shape alone would ignore a shape
    // whose cache was cleared, and a cached graph alone could belong to a different pair.
    boolean sameS0AsInPreviousCall = fGraphs[0] != null && fGraphs[0].getShape() == aS0 && cachedGraphS0 != null;
    boolean sameS1AsInPreviousCall = fGraphs[1] != null && fGraphs[1].getShape() == aS1 && cachedGraphS1 != null;
    // The stored matrix describes one pair of shapes, so a change in either shape drops it.
    if (!sameS0AsInPreviousCall || !sameS1AsInPreviousCall) {
      intersectionMatrix = null;
    }

    if (intersectionMatrix != null) {
      return intersectionMatrix;
    }

    // A graph cached on the shape is reused; otherwise one is built, which may throw
    // CloneNotSupportedException.
    fGraphs[0] = cachedGraphS0 != null ? cachedGraphS0 : createGraph(aS0);
    fGraphs[1] = cachedGraphS1 != null ? cachedGraphS1 : createGraph(aS1);

    ALinIntersectionMatrixCalculator calc = createCalculator(fGraphs[0], fGraphs[1]);

    try {
      // Graphs are cached on the shapes only after the matrix computed without error, so a graph
      // that led to a failure is never stored.
      intersectionMatrix = calc.getIntersectionMatrix();

      //cache graphs with shapes if the shape implements ILcdCache
      if (aS0 instanceof ILcdCache) {
        ((ILcdCache) aS0).insertIntoCache(AbstractLin2DBinaryTopology.class, fGraphs[0]);
      }
      if (aS1 instanceof ILcdCache) {
        ((ILcdCache) aS1).insertIntoCache(AbstractLin2DBinaryTopology.class, fGraphs[1]);
      }
    } catch (ALinIntersectionMatrixCalculator.MyIllegalStateException exception) {
      // A failed computation leaves no stored matrix, so the next call with the same shapes tries
      // again.
      intersectionMatrix = null;
      sLogger.error(exception.getMessage());
      // On failure the matrix carried by the exception is returned, but it is not kept for later
      // calls.
      return exception.getIM();
    }

    return intersectionMatrix;
  }

  public boolean checkTopology(final ILcdShape aS0, final ILcdShape aS1, final ILinIntersectionMatrixPattern aMatrixPattern) throws CloneNotSupportedException {
    //Check if we are working with the same shapes and with objects that are cached
    ALinTopologyGraph cachedGraphS0 = aS0 instanceof ILcdCache ? (ALinTopologyGraph) ((ILcdCache) aS0).getCachedObject(AbstractLin2DBinaryTopology.class) : null;
    ALinTopologyGraph cachedGraphS1 = aS1 instanceof ILcdCache ? (ALinTopologyGraph) ((ILcdCache) aS1).getCachedObject(AbstractLin2DBinaryTopology.class) : null;
    // Uses the same reuse rule as computeIntersectionMatrix, so both methods share the stored
    // matrix and a call to either can answer the other.
    boolean sameS0AsInPreviousCall = fGraphs[0] != null && fGraphs[0].getShape() == aS0 && cachedGraphS0 != null;
    boolean sameS1AsInPreviousCall = fGraphs[1] != null && fGraphs[1].getShape() == aS1 && cachedGraphS1 != null;
    if (!sameS0AsInPreviousCall || !sameS1AsInPreviousCall) {
      intersectionMatrix = null;
    }

    // The matrix is computed only when it could not be reused; the pattern is then tested against
    // it.
    if (intersectionMatrix == null) {
      fGraphs[0] = cachedGraphS0 != null ? cachedGraphS0 : createGraph(aS0);
      fGraphs[1] = cachedGraphS1 != null ? cachedGraphS1 : createGraph(aS1);

      ALinIntersectionMatrixCalculator calc = createCalculator(fGraphs[0], fGraphs[1]);

      try {
        intersectionMatrix = calc.getIntersectionMatrix();

        //cache graphs with shapes if the shape implements ILcdCache
        if (aS0 instanceof ILcdCache) {
          ((ILcdCache) aS0).insertIntoCache(AbstractLin2DBinaryTopology.class, fGraphs[0]);
        }
        if (aS1 instanceof ILcdCache) {
          ((ILcdCache) aS1).insertIntoCache(AbstractLin2DBinaryTopology.class, fGraphs[1]);
        }
      } catch (ALinIntersectionMatrixCalculator.MyIllegalStateException exception) {
        intersectionMatrix = null;
        sLogger.error(exception.getMessage());
        // A failed computation counts as a non-match, with the error only logged.
        return false;
      }
    }

    return aMatrixPattern.matches(intersectionMatrix);
  }

  public abstract double getTolerance();

  public abstract void setTolerance(double aTolerance);

  /**
   * Creates the right graph representing the shape.
   *
   * @param aShape A line 2d shape
   *
   * @return ALinTopologyGraph
   *
   * @throws CloneNotSupportedException when cloning the input shape is not supported
   */
  abstract ALinTopologyGraph createGraph(ILcdShape aShape) throws CloneNotSupportedException;

  /**
   * Creates a graph topology calculator based on the given ALinTopologyGraph objects.
   * @return A ALinIntersectionMatrixCalculator
   */
  abstract ALinIntersectionMatrixCalculator createCalculator(ALinTopologyGraph aGraph0,
                                                             ALinTopologyGraph aGraph1);
}
