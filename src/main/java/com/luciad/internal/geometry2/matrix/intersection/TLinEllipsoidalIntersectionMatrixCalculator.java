/*
 * Ties the generic intersection-matrix pipeline to ellipsoidal geometry by supplying an
 * ellipsoidal computer factory and an ellipsoidal topology helper passed in by the caller.
 */
package com.luciad.internal.geometry2.matrix.intersection;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.util.ALinComputerFactory;
import com.luciad.internal.geometry2.util.TLinEllipsoidalComputerFactory;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;

public class TLinEllipsoidalIntersectionMatrixCalculator extends ALinIntersectionMatrixCalculator {

  TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;

  public TLinEllipsoidalIntersectionMatrixCalculator(ALinTopologyGraph aGraph0, ALinTopologyGraph aGraph1,
                                                     TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil) {
    super(aGraph0, aGraph1);
    // Returned unchanged by getTopologyUtil; the constructor does not check it for null.
    fTopologyUtil = aTopologyUtil;
  }


  @Override
  protected ILinAdvancedBinaryTopologyUtil getTopologyUtil() {
    return fTopologyUtil;
  }

  @Override
  public ALinComputerFactory getComputerFactory() {
    // A new factory is built on every call, all sharing this calculator's graph array, so
    // getIntersectionMatrix obtains one factory per run.
    return new TLinEllipsoidalComputerFactory(fGraphs);
  }

}
