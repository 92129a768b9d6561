/*
 * Builds the ellipsoidal variant: an ellipsoidal topology utility with the given ellipsoid and
 * tolerance feeds the operator, paired with a spherical convex-hull finder; only the topology
 * utility receives the ellipsoid.
 */
package com.luciad.internal.geometry2;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry2.constructivegeometry.TLinConstructiveGeometryOperator;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.TLinTopologyUtilEllipsoidal;
import com.luciad.internal.geometry2.convexhull.TLinSphericalConvexHullFinder;

public class TLinEllipsoidalConstructiveGeometry extends AbstractConstructiveGeometry
{
  public TLinEllipsoidalConstructiveGeometry(ILcdEllipsoid aEllipsoid, double aTolerance) {
    super(new TLinConstructiveGeometryOperator(new TLinTopologyUtilEllipsoidal(aEllipsoid, aTolerance)),
          new TLinSphericalConvexHullFinder());
  }
}
