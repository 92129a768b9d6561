package com.luciad.internal.geometry2.graph.edge.segment;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.util.topology.ALinAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolyline;
import com.luciad.util.TLcdConstant;

/**
 * Segment implementation for segments between two points that can be connected via a rhumbline.
 */
public class TLinRhumbSegment extends ALinSegment {

  protected TLinCoordinate[] fCoordinates;
  protected TLcdLonLatRhumbPolyline fPolylineSegment;
  ALinAdvancedBinaryTopologyUtil topologyUtil;

  /**
   * Constructs a new segment, using the provided coordinates as start and end point. Assumes the two points can be connected via a rhumbline.
   *
   * @param aCoordinates  the start and end coordinate
   * @param aEllipsoid    the ellipsoid in which this segment is defined
   * @param aTopologyUtil a topology util
   */
  public TLinRhumbSegment(TLinCoordinate[] aCoordinates, ILcdEllipsoid aEllipsoid, ALinAdvancedBinaryTopologyUtil aTopologyUtil) {
    fCoordinates = aCoordinates;
    topologyUtil = aTopologyUtil;
    // The endpoints are cloned so the polyline owns its own points; later changes to the
    // coordinates' points do not alter it.
    fPolylineSegment = new TLcdLonLatRhumbPolyline(new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{aCoordinates[0].fPoint.cloneAs2DEditablePoint(), aCoordinates[1].fPoint.cloneAs2DEditablePoint()}, true), aEllipsoid);
  }

  public ILcdBounds getBounds() {
    return fPolylineSegment.getBounds();
  }

  public ILcdBounds[] getSubSegmentBounds() {
    return new ILcdBounds[]{getBounds()};
  }

  public ILcdBounds getSubSegmentBounds(int aSubSegmentIndex) {
    return getBounds();
  }

  public TLinCoordinate[] getSubVertices() {
    return fCoordinates;
  }

  public TLinCoordinate getSubVertex(int aSubVertexIndex) {
    return fCoordinates[aSubVertexIndex];
  }

  public int getNrSubSegments() {
    return 1;
  }

  /**
   * Only index 0 is valid, since there are just two coordinates; unlike the constructor, this
   * reuses the coordinate points without cloning and requires them to be 2D editable points.
   */
  public ILcdShape getSubSegment(int aSubSegmentIndex) {
    return new TLcdLonLatRhumbPolyline(
            new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{
                    (ILcd2DEditablePoint) fCoordinates[aSubSegmentIndex].fPoint,
                    (ILcd2DEditablePoint) fCoordinates[aSubSegmentIndex+1].fPoint
            }, false));
  }

  public boolean pointFarFromSegment(ILcdPoint aPoint) {
    TLcdLonLatPoint aClosestPoint = new TLcdLonLatPoint();
    return closestPointOnRhumbline(fPolylineSegment.getStartPoint(), fPolylineSegment.getEndPoint(), aPoint, fPolylineSegment.getEllipsoid(), 1e-9, 1e-6, aClosestPoint) > topologyUtil.getTolerance();
  }

  public boolean pointFarFromSubSegment(ILcdPoint aPoint, int aSubSegmentIndex) {
    return pointFarFromSegment(aPoint);
  }

  public String getSegmentType() {
    return "rhumb";
  }

  /**
   * Finds the point on the rhumbline from aP1 to aP2 closest to aP3, stores it in aResultSFCT and
   * returns its distance to aP3.
   */
  public static double closestPointOnRhumbline(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance, ILcd2DEditablePoint aResultSFCT) {
    double dist12 = aEllipsoid.rhumblineDistance(aP1, aP2);

    // Tolerance is the larger of the absolute value and a fraction of the segment length; e.g.
    // 1e-9 relative on a 1e6 m segment gives 1e-3, which beats 1e-6.
    double tolerance = Math.max(aAbsoluteTolerance, aRelativeTolerance * dist12);
    // A zero tolerance would make the log in the step count infinite, so a fallback is derived
    // from the ellipsoid size, snapped to 1 for earth-like radii within 10 percent.
    if (tolerance == 0.) {
      // Scale the tolerance with the ellipsoid's semi-major axis relative to the earth radius.
      tolerance = aEllipsoid.getA() / TLcdConstant.EARTH_RADIUS;
      if (tolerance <= 1.1 && tolerance >= 0.9) {
        tolerance = 1.;
      }
    }
    // A degenerate segment collapses to its start point, which also avoids dividing by a zero
    // length.
    if (dist12 <= tolerance) {
      aResultSFCT.move2D(aP1);
      return aEllipsoid.rhumblineDistance(aP3, aP1);
    }

    double azim12 = aEllipsoid.rhumblineAzimuth2D(aP1, aP2);
    // From here on the search runs over the fraction t in [0, 1] along the segment, so the
    // tolerance is made relative to the segment length.
    tolerance /= dist12;

    double a = 0;
    double b = 1;

    // About 0.382, the golden section ratio used by Brent's minimization.
    double r = (3d - Math.sqrt(5d)) / 2d; // ratio between successive intermediate points in segment [a, b]

    // the estimated number of steps needed to reach an x within "tolerance" of the minimizer.
    int MAXSTEPS = 2 * (int) Math.ceil(Math.abs(Math.log(tolerance) / Math.log(r))) + 1;

    double v = r;
    aEllipsoid.rhumblinePointSFCT(aP1, v * dist12, azim12, aResultSFCT);
    double fv = aEllipsoid.rhumblineDistance(aP3, aResultSFCT);
    double x = v;
    double w = v;
    double fx = fv;
    double fw = fv;

    for (int i = 0; i < MAXSTEPS; i++) {
      double range = b - a;
      double middle_range = (a + b) / 2.;
      // Stop tolerance combines a tiny relative term with a third of the fraction tolerance.
      double tol_act = 1e-12 * Math.abs(x) + tolerance / 3.;
      double new_step;

      // Converged once the bracket [a, b] lies within 2*tol_act around x.
      if (Math.abs(x - middle_range) + range / 2. <= 2. * tol_act) {
        return fx;
      }

      // golden section step
      new_step = r * ((Math.abs(x) < middle_range) ? (b - x) : (a - x));

      // fit parabola
      if (Math.abs(x - w) >= tol_act) {
        double t = (x - w) * (fx - fv);
        double q = (x - v) * (fx - fw);
        double p = (x - v) * q - (x - w) * t;
        q = 2 * (q - t);

        if (q > 0.) {
          p = -p;
        } else {
          q = -q;
        }

        // The parabolic step is accepted only if it is smaller than the golden step and lands
        // inside the bracket, keeping at least tol_act from its ends.
        if (Math.abs(p) < Math.abs(new_step * q) &&
          p > q * (a - x + 2. * tol_act) &&
          p < q * (b - x - 2. * tol_act)) {
          new_step = p / q;
        }
      }

      // Steps are never smaller than tol_act so each new evaluation differs from x.
      if (Math.abs(new_step) < tol_act) {
        if (new_step > 0.) {
          new_step = tol_act;
        } else {
          new_step = -tol_act;
        }
      }

      double t = x + new_step;

      aEllipsoid.rhumblinePointSFCT(aP1, t * dist12, azim12, aResultSFCT);
      double ft = aEllipsoid.rhumblineDistance(aP3, aResultSFCT);

      // A better point becomes the new x and the bracket is cut at the old x; v, w and x keep the
      // three best points for the parabola fit.
      if (ft <= fx) {
        if (t < x) {
          b = x;
        } else {
          a = x;
        }
        v = w;
        w = x;
        x = t;
        fv = fw;
        fw = fx;
        fx = ft;
      } else {
        if (t < x) {
          a = t;
        } else {
          b = t;
        }
        if (ft <= fw || w == x) {
          v = w;
          w = t;
          fv = fw;
          fw = ft;
        } else if (ft <= fw || v == x || v == w) {
          v = t;
          fv = ft;
        }
      }
    }
    return fx;
  }

}
