/*
 * Builds constructive geometry for ellipsoidal data by giving the parent class an operator and a
 * convex hull finder. The operator is backed by an ellipsoidal topology util built from the given
 * ellipsoid and tolerance. The hull finder is the spherical one.
 */
package com.luciad.internal.geometry2;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry2.constructivegeometry.TLinConstructiveGeometryOperator;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.TLinTopologyUtilEllipsoidal;
import com.luciad.internal.geometry2.convexhull.TLinSphericalConvexHullFinder;

/**
 * Constructive geometry for data that uses an ellipsoidal coordinate reference system.
 */
public class TLinEllipsoidalConstructiveGeometry extends AbstractConstructiveGeometry {

  /**
   * The ellipsoid and tolerance reach only the topology util. The spherical convex hull finder is
   * created without either, so hulls do not depend on the ellipsoid's shape.
   */
  public TLinEllipsoidalConstructiveGeometry(ILcdEllipsoid aEllipsoid, double aTolerance) {
    super(
        new TLinConstructiveGeometryOperator(
            new TLinTopologyUtilEllipsoidal(aEllipsoid, aTolerance)
        ),
        new TLinSphericalConvexHullFinder()
    );
  }

}
