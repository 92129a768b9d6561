/*
 * Relates an arc band to an ellipse-shaped Geometry2D on a sphere of the given radius. relate
 * samples the band's four corner points against the ellipse. It combines those samples with an
 * ellipse-centre test and a boundary-crossing test (mask 65) to answer interaction and
 * containment. relateAndCollect hands all the work, including point collection, to
 * EllipseIntersector over the ellipse's full 0 to 360 degree range.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

class EllipseRelation extends IntersectionOperator {
  
  public EllipseRelation(double radius) {
    this.radius = radius;
  }

  /**
   * Overrides the default tolerance of 1.0e-6 and the step limit of 5 degrees used by the
   * intersection searches.
   */
  public EllipseRelation(double radius, double tolerance, double maxStepDegrees) {
    this.radius = radius;
    this.tolerance = tolerance;
    this.maxStepDegrees = maxStepDegrees;
  }
  
   @Override
   public boolean relate(ILcdShape shape1, ILcdShape shape2, int codeMask) {
    if (!RectangleRelation.boundsIntersect(shape1, shape2)) {
      return false;
    }

    ILcdArcBand circle = (ILcdArcBand) shape1;
    Geometry2D ellipse = (Geometry2D) shape2;

    // radii converted to degrees
    double clat0 = circle.getMinRadius() / radius * 57.29577951308232;
    double clat1 = circle.getMaxRadius() / radius * 57.29577951308232;

    // samplePoint1 and samplePoint2 are the inner and outer corners of the start edge, and
    // samplePoint3 and samplePoint4 those of the end edge; the direction is 90 minus the angle.
    double lat = 90 - circle.getStartAngle();
    GeodesyUtil.pointAtDistance(circle.getCenter(), clat0, lat, samplePoint1);
    GeodesyUtil.pointAtDistance(circle.getCenter(), clat1, lat, samplePoint2);

    lat = 90 - circle.getStartAngle() - circle.getArcAngle();
    GeodesyUtil.pointAtDistance(circle.getCenter(), clat0, lat, samplePoint3);
    GeodesyUtil.pointAtDistance(circle.getCenter(), clat1, lat, samplePoint4);

    boolean s0 = ellipse.contains2D(samplePoint1);
    boolean s1 = ellipse.contains2D(samplePoint2);
    boolean s2 = ellipse.contains2D(samplePoint3);
    boolean s3 = ellipse.contains2D(samplePoint4);

    boolean containsAll = (s0 && s1 && s2 && s3);
    boolean containsAny = (s0 || s1 || s2 || s3);

    switch (codeMask) {
    case 1: // shapes interact
      {
        // Interaction holds if a band corner is in the ellipse, the ellipse centre is in the band,
        // or the boundaries cross.
        return containsAny ||
               circle.contains2D(ellipse.getCenter()) ||
               relate(shape1, shape2, 65);
      }

    case 17: // second shape inside the first
      // The ellipse counts as inside the band when its centre is in the band, the band's corners
      // are not all in the ellipse, and the boundaries do not cross.
      return circle.contains2D(ellipse.getCenter()) &&
             !containsAll &&
             !relate(shape1, shape2, 65);

    case 33: // first shape inside the second
      return containsAll && !relate(shape1, shape2, 65);

    case 65: // boundaries cross
      // Corners both inside and outside the ellipse force the boundaries to cross, so the costlier
      // tests are skipped.
      if (!containsAll && containsAny) {
        return true;
      } else if (!ArcSegmentIntersector.intersectsEllipse(samplePoint1, samplePoint2, ellipse, radius, 65, tolerance, maxStepDegrees, scratchPoint) &&
                 !ArcSegmentIntersector.intersectsEllipse(samplePoint3, samplePoint4, ellipse, radius, 65, tolerance, maxStepDegrees, scratchPoint) &&
                 !EllipseEllipseIntersector.intersectsSubdivided(circle.getCenter(), circle.getMaxRadius(), circle.getMaxRadius(), 0.0, circle.getStartAngle(), circle.getArcAngle(),
                        ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), 0.0, 360.0, radius, tolerance, maxStepDegrees, sampleBuffer) &&
                 !EllipseEllipseIntersector.intersectsSubdivided(circle.getCenter(), circle.getMinRadius(), circle.getMinRadius(), 0.0, circle.getStartAngle(), circle.getArcAngle(),
                        ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), 0.0, 360.0, radius, tolerance, maxStepDegrees, sampleBuffer)) {

        // Reached only when neither radial edge meets the ellipse and neither the outer nor the
        // inner arc, each treated as an ellipse with equal axes and rotation 0, meets the full
        // ellipse.
        return false;
      }
      return true;
    }

    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer output, boolean earlyExit) {
    if (!RectangleRelation.boundsIntersect(shape1, shape2)) {
      return false;
    }

    ILcdArcBand circle = (ILcdArcBand) shape1;
    Geometry2D ellipse = (Geometry2D) shape2;

    return EllipseIntersector.intersectsEllipse(circle, ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),
        0.0, 360.0, radius, tolerance, maxStepDegrees, samplePoint1, samplePoint2, sampleBuffer, output, earlyExit);
  }

    /**
     * Sphere radius, visible within the package; every degree conversion divides by it.
     */
    double radius;
    private double maxStepDegrees = 5.0;
    private double tolerance = 1.0e-6;
    /**
     * Scratch points shared by every relate call and overwritten each time.
     */
    private GeodesicPoint scratchPoint = new GeodesicPoint();
    private GeodesicPoint samplePoint1 = new GeodesicPoint();
    private GeodesicPoint samplePoint2 = new GeodesicPoint();
    private GeodesicPoint samplePoint3 = new GeodesicPoint();
    private GeodesicPoint samplePoint4 = new GeodesicPoint();
    private GeodesicPoint[] sampleBuffer = { new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint() };
   
}
