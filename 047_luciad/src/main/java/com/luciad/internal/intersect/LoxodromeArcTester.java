/*
 * Tests and finds crossings between an elliptical arc of geometry0 and a Loxodrome of geometry1,
 * reduced to its start point and longitude span at the start latitude. Bounding boxes reject
 * first; SignedLoxodromeDistance then tells whether both ends lie on the same side of the ellipse.
 * Opposite sides mean one crossing, found by minimising LoxodromeDistance; the same side means
 * RootSolver seeks the lowest signed value, and a negative one splits the span into two longitude
 * ranges minimised separately. Candidates count only when their direction from the centre falls on
 * the arc.
 */
package com.luciad.internal.intersect;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.arc.solver.Minimizer;
import com.luciad.internal.arc.solver.RootSolver;
import com.luciad.internal.arc.solver.SamplePoint;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.relate.engine.settings.GeodesicSettings;
import com.luciad.internal.relate.geometry.model.Geometry;
import com.luciad.internal.relate.geometry.model.segment.Loxodrome;
import com.luciad.math.ellipse.EllipseUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.util.TLcdLonLatCoord;

import java.util.ArrayList;

public class LoxodromeArcTester extends AbstractIntersectionTester {

  /**
   * Ellipsoid read by LoxodromeDistance and SignedLoxodromeDistance through their owner for
   * distances and azimuths.
   */
  Ellipsoid ellipsoid;

  GeodesicSettings settings;

  public LoxodromeArcTester ( GeodesicSettings settings, IntersectionCache ctx ) {
    super(ctx);

    this.settings = settings;
    ellipsoid = settings.getEllipsoid();
  }

  @Override
  public boolean intersects(int group0, Geometry geometry0, int start0, int end0, Geometry geometry1, int pos0) {

    // geometry1 must hold a Loxodrome at pos0 or the cast throws; only its start point and
    // longitude span are used.
    Loxodrome loxo = (Loxodrome)geometry1.getShape(pos0);
    double minY = loxo.getStartPoint().getY();
    double minX = loxo.getStartPoint().getX();
    double dx = loxo.getDeltaLon();

    return interacts( (ILcdArc)geometry0.getShape(start0), minY,  minX,  dx, geometry0.getShapeBounds(start0));

  }

  @Override
  public ILcdPoint[] getIntersections(int group0, Geometry geometry0, int start0, int end0, Geometry geometry1, int pos0) {
    Loxodrome loxo = (Loxodrome)geometry1.getShape(pos0);
    double minY = loxo.getStartPoint().getY();
    double minX = loxo.getStartPoint().getX();
    double dx = loxo.getDeltaLon();

    return findIntersections( (ILcdArc)geometry0.getShape(start0), minY,  minX,  dx, geometry0.getShapeBounds(start0));

  }

  /**
   * Minimises LoxodromeDistance over the span and adds the returned point only if one was found
   * and 90 minus its azimuth lies on the arc's angular range.
   */
  private void addRoot ( final ILcdArc ellipse, double y, double x, double dx, ArrayList<ILcdPoint> results ) {

    Minimizer minimizer = new Minimizer();
    LoxodromeDistance distance = new LoxodromeDistance(this, ellipse, y, x,  dx);
    SamplePoint result = (SamplePoint)minimizer.minimize(distance);
    if ( result != null && EllipseUtil.isAngleOnArc ( ellipse.getStartAngle(),ellipse.getArcAngle(), 90.0-result.getAzimuth())) {
      results.add(result.getPoint());
    }
  }

  ILcdPoint[] findIntersections ( final ILcdArc ellipse, double y, double x, double dx, ILcdBounds ellipseBounds ) {
    ILcdBounds arcBounds;
    // Zero-height box over the longitude span; with negative dx it starts at the lower longitude,
    // e.g. x 30 and dx -20 give a box from longitude 10 of width 20. No overlap returns null.
    if ( dx > 0 ) {
      arcBounds  = new GeoBox2D(x,y,dx,0);
    } else {
      arcBounds  = new GeoBox2D(TLcdLonLatCoord.normalizeLon(x+dx),y,-dx,0);
    }

    if ( !arcBounds.interacts2D(ellipseBounds)) {
      return null;
    }

    ArrayList <ILcdPoint> results = new ArrayList<ILcdPoint>();
    SignedLoxodromeDistance distance = new SignedLoxodromeDistance(this, ellipse, y, x,  dx);
    if (!distance.isSignFlipped()) { // only one root possible
      addRoot(ellipse, y, x,  dx,results);
    } else {
      RootSolver minimizer = new RootSolver();
      LoxodromeRootCondition crit = new LoxodromeRootCondition(this);
      SamplePoint result = (SamplePoint)minimizer.solve(distance, crit);
      // A negative lowest value means the path crosses the boundary twice; splitting at the
      // fraction keeps one crossing per part, e.g. x 30, dx 20, fraction 0.25 give longitudes 30
      // to 35 and 35 to 50, both at latitude y. A non-negative minimum returns an empty array.
      if (result.getValue() < 0) {
        // Algorithm finds the minimum
        addRoot(ellipse, y, x , dx*result.getFraction(),results);
        addRoot(ellipse, y, x+dx*result.getFraction(), dx*(1-result.getFraction()),results);
      }
    }
    return results.toArray( new ILcdPoint[results.size()]);
  }

  /**
   * Same search as addRoot, but returns whether a point on the arc was found.
   */
  private boolean hasRoot ( final ILcdArc ellipse, double y0, double x0, double dx ) {

    Minimizer minimizer = new Minimizer();
    LoxodromeDistance distance = new LoxodromeDistance(this, ellipse, y0,  x0,  dx);
    SamplePoint result = (SamplePoint)minimizer.minimize(distance);
    if (result != null && EllipseUtil.isAngleOnArc ( ellipse.getStartAngle(),ellipse.getArcAngle(), 90.0-result.getAzimuth())) {
      return true;
    } else {
      return false;
    }

  }

  /**
   * Boolean twin of findIntersections; the || skips the second range's minimisation once the first
   * finds a crossing.
   */
  boolean interacts(final ILcdArc ellipse, double y0, double x0, double dx, ILcdBounds ellipseBounds) {
    ILcdBounds arcBounds;
    if ( dx > 0 ) {
      arcBounds  = new GeoBox2D(x0,y0,dx,0);
    } else {
      arcBounds  = new GeoBox2D(TLcdLonLatCoord.normalizeLon(x0+dx),y0,-dx,0);
    }

    if ( !arcBounds.interacts2D(ellipseBounds)) {
      return false;
    }

    SignedLoxodromeDistance distance = new SignedLoxodromeDistance(this, ellipse, y0,  x0,  dx);
    if (!distance.isSignFlipped()) { // only one root possible
      return hasRoot(ellipse, y0,  x0,  dx);
    } else {
      RootSolver minimizer = new RootSolver();
      LoxodromeRootCondition crit = new LoxodromeRootCondition(this);
      SamplePoint result = (SamplePoint)minimizer.solve(distance, crit);
      if (result.getValue() < 0) {
        // Algorithm finds the minimum
        return hasRoot(ellipse, y0, x0 , dx*result.getFraction()) || hasRoot(ellipse, y0, x0+dx*result.getFraction(), dx*(1-result.getFraction()));
      } else {
        return false;
      }

    }

  }
}
