/*
 * Supplies a solver function whose value is the signed latitude difference between a point on the
 * arc and a fixed latitude. Its root is where the arc reaches that latitude. The arc endpoints are
 * passed to the base SolverFunction, and the owning intersector is kept in outer.
 */
package com.luciad.internal.intersect;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.solver.SolverFunction;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;

  class LatitudeSolverFunction extends SolverFunction {
    final private double latitude;
    final RhumbLineIntersector outer;

    public LatitudeSolverFunction(RhumbLineIntersector i, Ellipsoid geodesy, ILcdPoint p1, ILcdPoint p2, double lat) {
      super(geodesy, p1, p2);
      outer = i;
      latitude = lat;
    }

    @Override
    public double evaluate(GeodesicPoint P) {
      // Positive north of the target latitude and negative south of it; for example, 52 against 50
      // gives 2.
      return P.getY() - latitude;
    }

  }
