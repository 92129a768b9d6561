/*
 * Wraps a three-point circle shape for editing and painting. The getters read the start, end and
 * third point, the center and the radius from the shape as an ILcdCircleBy3Points. The move
 * methods write corners of the same object as a MutableCornerRectangle, so the shape must
 * implement both types or the casts throw. The shape counts as paintable only while its end and
 * third points differ; moveCenter and moveEndPoint use that test to pull the later corners along.
 * dragTo rescales all three points about the center, on a flat plane or along an ellipsoid when
 * one is available.
 */
package com.luciad.view.gxy.editor;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.shape.GeoPointUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.shape2D.MutableCornerRectangle;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class CircleHandle2 extends PaintCache {

  public CircleHandle2(CircleHandler painter, ILcdCircleBy3Points geometry) {
    super(painter, geometry);
  }

  public ILcdPoint getStartPoint() {
    return getCircleShape().getStartPoint();
  }

  public ILcdPoint getEndPoint() {
    return getCircleShape().getEndPoint();
  }

  public ILcdPoint getThirdPoint() {
    return getCircleShape().getSecondIntermediatePoint();
  }

  public ILcdPoint getCenter() {
    return getCircleShape().getCenter();
  }

  public double getRadius() {
    return getCircleShape().getRadius();
  }

  public ILcdCircleBy3Points getCircleShape() {
    return (ILcdCircleBy3Points) getShape();
  }

  public MutableCornerRectangle getMutableShape() {
    return (MutableCornerRectangle) getShape();
  }

  @Override
  public boolean isPaintable() {
    //true if the end point is not the same point as the third point
    ILcdCircleBy3Points pointShape = getCircleShape();
    return !GeoPointUtil.areSamePoint2D(pointShape.getEndPoint(), pointShape.getSecondIntermediatePoint());
  }

  public void moveCenter(double x, double y) {
    // Evaluated before any write. While end and third coincide, the remaining corners take the
    // same value, so those points move as one.
    boolean changeAll = !isPaintable();
    getMutableShape().setTopLeft(x, y);
    if (changeAll) {
      getMutableShape().setTopRight(x, y);
      getMutableShape().setBottomRight(x, y);

    }
  }

  /**
   * While end and third coincide, bottom-right follows top-right so the two stay equal.
   */
  public void moveEndPoint(double x, double y) {
    boolean changeAll = !isPaintable();
    getMutableShape().setTopRight(x, y);
    if (changeAll) {
      getMutableShape().setBottomRight(x, y);
    }
  }

  /**
   * Writes only bottom-right. rotatePoints calls it last, so its value is the one that remains.
   */
  public void moveThirdPoint(double x, double y) {
    getMutableShape().setBottomRight(x, y);
  }

  /**
   * Scales the circle so its edge passes through (x, y). It uses flat arithmetic when
   * getEllipsoid3() is null and geodesic distance and azimuths otherwise.
   */
  public void dragTo(double x, double y) {
    if (getEllipsoid3() == null) {
      rotatePoints(x, y);
    }
    else {
      rotateGeodetic(x, y, getEllipsoid3());
    }
  }

  private void rotatePoints(double x, double y) {
    //shape reshapement with flat points
    ILcdPoint c = getCenter();
    // Example: center (0,0), radius 2 and pointer (3,4) give a distance of 5, so alpha is 2.5 and
    // a start point at (2,0) moves to (5,0).
    double radius = getRadius();
    double a = c.getX();
    double b = c.getY();
    //ratio between the new radius and the current radius
    double alpha = TLcdCartesian.distance2D(a, b, x, y) / radius;

    // Every coordinate is read before any move, because each move changes the shape and with it
    // the center and radius.
    double cX = getCenter().getX();
    double cY = getCenter().getY();
    double dX = getStartPoint().getX();
    double dY = getStartPoint().getY();
    double fX = getEndPoint().getX();
    double fY = getEndPoint().getY();
    double gX = getThirdPoint().getX();
    double gY = getThirdPoint().getY();

    //scale the points around the center
    dX -= cX;
    dY -= cY;
    dX = alpha * dX;
    dY = alpha * dY;
    dX += cX;
    dY += cY;
    fX -= cX;
    fY -= cY;
    fX = alpha * fX;
    fY = alpha * fY;
    fX += cX;
    fY += cY;
    gX -= cX;
    gY -= cY;
    gX = alpha * gX;
    gY = alpha * gY;
    gX += cX;
    gY += cY;

    // Order matters: moveCenter and moveEndPoint may overwrite later corners while end and third
    // coincide. Writing the third point last leaves each corner with its own scaled value. The
    // scaled start point is written through moveCenter.
    moveCenter(dX, dY);
    moveEndPoint(fX, fY);
    moveThirdPoint(gX, gY);
  }

  /**
   * Keeps each point's azimuth from the original center and places it at the geodesic distance
   * from the center to (x, y). The center and all three azimuths are taken before the first move.
   */
  private void rotateGeodetic(double x, double y, Ellipsoid ellipsoid3) {
    ILcdPoint c = getCenter();

    double radiusMeters = ellipsoid3.distance(c.getX(), c.getY(), x, y);

    double startAngleDeg = ellipsoid3.azimuth(c, getStartPoint()) * 57.29577951308232;
    double endAngleDeg = ellipsoid3.azimuth(c, getEndPoint()) * 57.29577951308232;
    double thirdAngleDeg = ellipsoid3.azimuth(c, getThirdPoint()) * 57.29577951308232;

    // One scratch point is reused; each result is read before the next pointAtAzimuth overwrites
    // it.
    ILcd2DEditablePoint newPoint = new MutablePoint2D();
    ellipsoid3.pointAtAzimuth(c, radiusMeters, startAngleDeg, newPoint);
    moveCenter(newPoint.getX(), newPoint.getY());
    ellipsoid3.pointAtAzimuth(c, radiusMeters, endAngleDeg, newPoint);
    moveEndPoint(newPoint.getX(), newPoint.getY());
    ellipsoid3.pointAtAzimuth(c, radiusMeters, thirdAngleDeg, newPoint);
    moveThirdPoint(newPoint.getX(), newPoint.getY());
  }

  /**
   * Computes the center point and the radius of the circle that has these two points as a diameter.
   *
   * @param startPoint   first point of the diameter.
   * @param endPoint     second point of the diameter.
   * @param resultCenter the center as a return value.
   * @return the radius.
   */
  public double computeCenterAndRadius(ILcdPoint startPoint, ILcdPoint endPoint, ILcd2DEditablePoint resultCenter) {
    // Example on the flat branch: start (0,0) and end (4,0) give center (2,0) and radius 2. The
    // ellipsoid branch uses the geodesic midpoint and half the geodesic distance instead.
    double resultRadius;

    if (getEllipsoid3() == null) {
      resultCenter.move2D((startPoint.getX() + endPoint.getX()) / 2.0,
              (startPoint.getY() + endPoint.getY()) / 2.0);

      resultRadius = TLcdCartesian.distance2D(startPoint, endPoint) / 2.0;
    }
    else {
      getEllipsoid3().interpolate(startPoint, endPoint, 0.5, resultCenter);
      resultRadius = getEllipsoid3().pointDistance(startPoint, endPoint) / 2.0;
    }

    return resultRadius;
  }

}
