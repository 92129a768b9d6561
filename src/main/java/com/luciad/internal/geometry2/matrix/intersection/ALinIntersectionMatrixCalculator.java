/*
 * Computes the intersection matrix of two topology graphs through a staged pipeline of computers
 * obtained from a subclass-supplied factory. A bounds test first short-circuits to a fixed
 * disjoint matrix; otherwise edge interaction is computed, a proper-interaction shortcut is tried,
 * isolated edges are labelled, and a snap computer fills in the remaining entries. All stages
 * write into one shared matrix, and an IllegalStateException from any stage is rethrown as a
 * checked exception carrying that partly filled matrix.
 */
package com.luciad.internal.geometry2.matrix.intersection;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.ILinIntersectionMatrix;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.intersector.edgelist.ILinEdgeListInteractionComputer;
import com.luciad.internal.geometry2.intersector.snap.computer.ILinSnapComputer;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeListMap;
import com.luciad.internal.geometry2.util.ALinComputerFactory;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;

public abstract class ALinIntersectionMatrixCalculator {

  /**
   * Holds exactly two graphs: index 0 supplies the matrix rows and index 1 the columns.
   */
  protected ALinTopologyGraph[] fGraphs;

  public ALinIntersectionMatrixCalculator(ALinTopologyGraph aGraph0, ALinTopologyGraph aGraph1) {
    fGraphs = new ALinTopologyGraph[2];
    fGraphs[0] = aGraph0;
    fGraphs[1] = aGraph1;
  }

  public ILinIntersectionMatrix getIntersectionMatrix() throws MyIllegalStateException {
    ALinComputerFactory computerFactory = getComputerFactory();

    // First check the bounds intersect
    if (!computerFactory.getBoundsComputer().shapeBoundsInteractTolerance()) {
      // Create the disjoint matrix
      return createDisjointMatrix();
    }
    // Starts from the constructor's default values, and later stages only add to it, so the result
    // reflects whatever entries those stages managed to fill in.
    TLinIntersectionMatrix iMatrix = new TLinIntersectionMatrix(fGraphs[0].getShapeDimension(), fGraphs[1].getShapeDimension());
    try {
      // First detect the interaction edges
      ILinEdgeListInteractionComputer edgeListInteractionComputer = computerFactory
          .getEdgeListInteractionComputer();
      // This must run first, because computeProperIM, labelIsolatedEdgesAndComputeIM and the snap
      // computer's initialization all use its results.
      edgeListInteractionComputer.computeEdgeListInteraction();
      visualDebug(edgeListInteractionComputer.getSubEdges());
      // Compute the IM when all the edges interact properly
      if (edgeListInteractionComputer.computeProperIM(iMatrix)) {
        return iMatrix;
      }
      // Label the isolated edges and compute the IM for them
      edgeListInteractionComputer.labelIsolatedEdgesAndComputeIM(iMatrix);

      ILinSnapComputer snapComputer = computerFactory.getSnapComputer();
      // initialize the snapComputer with the sub edges
      snapComputer.initialize(edgeListInteractionComputer.getSubEdges());
      // Compute the remaining components and IM
      snapComputer.computeIM(iMatrix);

      return iMatrix;
    } catch (IllegalStateException e) {
      throw new MyIllegalStateException(e.getMessage(), iMatrix);
    }
  }

  // Hook for displaying the sub edges while debugging; does nothing
  private void visualDebug(TLinSubEdgeListMap[] aSubEdges) {
  }

  protected abstract ILinAdvancedBinaryTopologyUtil getTopologyUtil();

  /**
   * Used when the bounds cannot interact: each shape's interior and boundary meet only the other's
   * exterior, at that part's own dimension, while the exterior/exterior entry keeps its default.
   */
  private TLinIntersectionMatrix createDisjointMatrix() {
    TLinIntersectionMatrix iMatrix = new TLinIntersectionMatrix(fGraphs[0].getShapeDimension(), fGraphs[1].getShapeDimension());
    iMatrix.set(ELinGeometryRegion.INTERIOR, ELinGeometryRegion.EXTERIOR, fGraphs[0].getShapeDimension());
    iMatrix.set(ELinGeometryRegion.BOUNDARY, ELinGeometryRegion.EXTERIOR, fGraphs[0].getShapeBoundaryDimension());
    iMatrix.set(ELinGeometryRegion.EXTERIOR, ELinGeometryRegion.INTERIOR, fGraphs[1].getShapeDimension());
    iMatrix.set(ELinGeometryRegion.EXTERIOR, ELinGeometryRegion.BOUNDARY, fGraphs[1].getShapeBoundaryDimension());
    return iMatrix;
  }

  public abstract ALinComputerFactory getComputerFactory();

  /**
   * A non-static inner class, so each instance is tied to the calculator that threw it; getIM
   * returns the matrix as it stood when the failure occurred.
   */
  public class MyIllegalStateException extends Exception {
    ILinIntersectionMatrix intersectionMatrix;

    public MyIllegalStateException (String aMessage, ILinIntersectionMatrix aIM) {
      super(aMessage);
      intersectionMatrix = aIM;
    }

    public ILinIntersectionMatrix getIM() {
      return intersectionMatrix;
    }
  }

}
