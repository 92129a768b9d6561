/*
 * Tests and finds crossings between an elliptical arc of geometry0 and a span of geometry1 reduced
 * to a start point and a latitude change. Both entry points first reject by bounding boxes, then
 * use SignedEllipseDistance to see whether the span's ends lie on the same side of the ellipse.
 * Opposite sides mean one crossing, found by minimising EllipseDistance; the same side means
 * RootSolver looks for the lowest signed value, and a negative one splits the span there into two
 * parts minimised separately. A candidate counts only if its direction from the centre lies on the
 * arc.
 */
package com.luciad.internal.intersect;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.arc.solver.Minimizer;
import com.luciad.internal.arc.solver.RootSolver;
import com.luciad.internal.arc.solver.SamplePoint;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.relate.engine.settings.GeodesicSettings;
import com.luciad.internal.relate.geometry.model.Geometry;
import com.luciad.math.ellipse.EllipseUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.util.TLcdLonLatCoord;

import java.util.ArrayList;

public class GeodesicArcTester extends AbstractIntersectionTester {

  /**
   * Ellipsoid from the settings; EllipseDistance and SignedEllipseDistance read it through their
   * owner reference for distances and azimuths.
   */
  Ellipsoid ellipsoid;

  GeodesicSettings settings;

  public GeodesicArcTester ( GeodesicSettings settings, IntersectionCache ctx ) {
    super(ctx);

    this.settings = settings;
    ellipsoid = settings.getEllipsoid();
  }

  @Override
  public boolean intersects ( int group0, Geometry geometry0, int start0, int end0, Geometry geometry1, int pos0 ) {

    // Only the first arc point's position and the latitude change to the next point are used; e.g.
    // points (x 5, y 10) and (x 7, y 16) give y0 10, x0 5, dy 6.
    double minY = geometry1.getArcPoint(pos0).fPoint.getY();
    double minX = geometry1.getArcPoint(pos0).fPoint.getX();
    double dy = geometry1.getArcPoint(pos0+1).fPoint.getY()-minY;

    return interacts( (ILcdArc)geometry0.getShape(start0), minY,  minX,  dy, geometry0.getShapeBounds(start0));

  }

  @Override
  public ILcdPoint[] getIntersections ( int group0, Geometry geometry0, int start0, int end0, Geometry geometry1, int pos0 ) {
    double minY = geometry1.getArcPoint(pos0).fPoint.getY();
    double minX = geometry1.getArcPoint(pos0).fPoint.getX();
    double dy = geometry1.getArcPoint(pos0+1).fPoint.getY()-minY;

    return findIntersections( (ILcdArc)geometry0.getShape(start0), minY,  minX,  dy, geometry0.getShapeBounds(start0));

  }

  /**
   * Minimises EllipseDistance over the span and adds the returned point only when one was found
   * and 90 minus its azimuth lies on the arc's angular range.
   */
  private void addRoot ( final ILcdArc ellipse,  double y0, double x0, double dy, ArrayList <ILcdPoint> results ) {

    Minimizer minimizer = new Minimizer();
    EllipseDistance distance = new EllipseDistance(this, ellipse, y0,  x0,  dy);
    SamplePoint result = (SamplePoint)minimizer.minimize(distance);
    if ( result != null && EllipseUtil.isAngleOnArc ( ellipse.getStartAngle(),ellipse.getArcAngle(), 90.0-result.getAzimuth())) {
      results.add(result.getPoint());
    }
  }

  ILcdPoint[] findIntersections ( final ILcdArc ellipse,  double y0, double x0, double dy, ILcdBounds ellipseBounds ) {
    ILcdBounds arcBounds;
    // Zero-width box along the span; for negative dy it starts at the lower latitude, e.g. y0 10
    // and dy -4 give a box from latitude 6 with height 4. No overlap returns null rather than an
    // empty array.
    if ( dy > 0 ) {
      arcBounds  = new GeoBox2D(x0,y0,0,dy);
    } else {
      arcBounds  = new GeoBox2D(x0,TLcdLonLatCoord.normalizeLat(y0+dy),0,-dy);
    }

    if ( !arcBounds.interacts2D(ellipseBounds)) {
      return null;
    }

    ArrayList <ILcdPoint> results = new ArrayList<ILcdPoint>();
    SignedEllipseDistance distance = new SignedEllipseDistance(this, ellipse, y0,  x0,  dy);
    if (!distance.isSignFlipped()) { // only one root possible
      addRoot(ellipse, y0,  x0,  dy, results);
    } else {
      RootSolver minimizer = new RootSolver();
      EllipseRootCondition crit = new EllipseRootCondition(this);
      SamplePoint result = (SamplePoint)minimizer.solve(distance, crit);
      // A negative lowest value means the span dips to the other side of the boundary; splitting
      // at that fraction keeps one crossing per part, e.g. y0 10, dy 6, fraction 0.5 give spans 10
      // to 13 and 13 to 16. A non-negative minimum leaves the result empty.
      if (result.getValue() < 0) {
        // Algorithm finds the minimum
        addRoot(ellipse, y0, x0 , dy*result.getFraction(), results);
        addRoot(ellipse, y0+dy*result.getFraction(), x0 , dy*(1-result.getFraction()), results);
      }
    }

    return results.toArray( new ILcdPoint[results.size()]);
  }

  private boolean hasRoot ( final ILcdArc ellipse,  double y0, double x0, double dy ) {

    Minimizer minimizer = new Minimizer();
    EllipseDistance distance = new EllipseDistance(this, ellipse, y0,  x0,  dy);
    SamplePoint result = (SamplePoint)minimizer.minimize(distance);
    if (result != null && EllipseUtil.isAngleOnArc ( ellipse.getStartAngle(),ellipse.getArcAngle(), 90.0-result.getAzimuth())) {
      return true;
    } else {
      return false;
    }

  }

  /**
   * Boolean twin of findIntersections; the || skips the second part's minimisation once the first
   * part finds a crossing on the arc.
   */
  boolean interacts ( final ILcdArc ellipse, double y0, double x0, double dy, ILcdBounds ellipseBounds ) {
    ILcdBounds arcBounds;
    if ( dy > 0 ) {
      arcBounds  = new GeoBox2D(x0,y0,0,dy);
    } else {
      arcBounds  = new GeoBox2D(x0,TLcdLonLatCoord.normalizeLat(y0+dy),0,-dy);
    }

    if ( !arcBounds.interacts2D(ellipseBounds)) {
      return false;
    }

    SignedEllipseDistance distance = new SignedEllipseDistance(this, ellipse, y0,  x0,  dy);
    if (!distance.isSignFlipped()) { // only one root possible
      return hasRoot(ellipse, y0,  x0,  dy);

    } else {
      RootSolver minimizer = new RootSolver();
      EllipseRootCondition crit = new EllipseRootCondition(this);
      SamplePoint result = (SamplePoint)minimizer.solve(distance, crit);
      if (result.getValue() < 0) {
        // Algorithm finds the minimum

        return hasRoot(ellipse, y0, x0 , dy*result.getFraction()) || hasRoot(ellipse, y0+dy*result.getFraction(), x0, dy*(1-result.getFraction()));
      } else {
        return false;
      }

    }


  }
}
