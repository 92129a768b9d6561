/*
 * Builds constructive geometry for Cartesian data by giving the parent class two pieces: an
 * operator backed by a Cartesian topology util with the given tolerance, and a Cartesian convex
 * hull finder.
 */
package com.luciad.internal.geometry2;

import com.luciad.internal.geometry2.constructivegeometry.TLinConstructiveGeometryOperator;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.TLinTopologyUtilCartesian;
import com.luciad.internal.geometry2.convexhull.TLinCartesianConvexHullFinder;

/**
 * Constructive geometry for data that uses a Cartesian coordinate reference system.
 */
public class TLinCartesianConstructiveGeometry extends AbstractConstructiveGeometry {

  /**
   * The tolerance configures only the topology util. The convex hull finder is created without it.
   */
  public TLinCartesianConstructiveGeometry(double aTolerance) {
    super(
        new TLinConstructiveGeometryOperator(
            new TLinTopologyUtilCartesian(aTolerance)
        ),
        new TLinCartesianConvexHullFinder()
    );
  }

}
