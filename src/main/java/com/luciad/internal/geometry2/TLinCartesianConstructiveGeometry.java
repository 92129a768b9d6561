/*
 * Builds the planar variant of constructive geometry: a Cartesian topology utility with the given
 * tolerance feeds the operator, paired with a Cartesian convex-hull finder.
 */
package com.luciad.internal.geometry2;

import com.luciad.internal.geometry2.constructivegeometry.TLinConstructiveGeometryOperator;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.TLinTopologyUtilCartesian;
import com.luciad.internal.geometry2.convexhull.TLinCartesianConvexHullFinder;

public class TLinCartesianConstructiveGeometry extends AbstractConstructiveGeometry {
  public TLinCartesianConstructiveGeometry(double aTolerance) {
    super(new TLinConstructiveGeometryOperator(new TLinTopologyUtilCartesian(aTolerance)), new TLinCartesianConvexHullFinder());
  }
}
