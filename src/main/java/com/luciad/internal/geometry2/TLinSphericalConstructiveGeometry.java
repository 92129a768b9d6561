/*
 * Builds constructive geometry for data on a sphere. The parent class gets an operator backed by a
 * spherical topology util, made from the given radius and tolerance, together with the spherical
 * convex hull finder.
 */
package com.luciad.internal.geometry2;

import com.luciad.internal.geometry2.constructivegeometry.TLinConstructiveGeometryOperator;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.TLinTopologyUtilSpherical;
import com.luciad.internal.geometry2.convexhull.TLinSphericalConvexHullFinder;

/**
 * Constructive geometry for data that uses a spherical coordinate reference system.
 */
public class TLinSphericalConstructiveGeometry extends AbstractConstructiveGeometry {

  /**
   * Radius and tolerance configure only the topology util. The hull finder is created without
   * them, so changing the radius does not affect convex hulls.
   */
  public TLinSphericalConstructiveGeometry(double aRadius, double aTolerance) {
    super(
        new TLinConstructiveGeometryOperator(
            new TLinTopologyUtilSpherical(aRadius, aTolerance)
        ),
        new TLinSphericalConvexHullFinder()
    );
  }
}
