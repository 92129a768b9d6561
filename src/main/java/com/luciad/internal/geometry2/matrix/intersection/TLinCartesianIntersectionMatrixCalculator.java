/*
 * Ties the generic intersection-matrix pipeline to Cartesian geometry by supplying a Cartesian
 * computer factory and a Cartesian topology helper passed in by the caller.
 */
package com.luciad.internal.geometry2.matrix.intersection;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.util.ALinComputerFactory;
import com.luciad.internal.geometry2.util.TLinCartesianComputerFactory;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinCartesianAdvancedBinaryTopologyUtil;

public class TLinCartesianIntersectionMatrixCalculator extends ALinIntersectionMatrixCalculator {

  TLinCartesianAdvancedBinaryTopologyUtil fTopologyUtil;

  public TLinCartesianIntersectionMatrixCalculator(ALinTopologyGraph aGraph0, ALinTopologyGraph aGraph1,
                                                   TLinCartesianAdvancedBinaryTopologyUtil aTopologyUtil) {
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
    return new TLinCartesianComputerFactory(fGraphs);
  }

}
