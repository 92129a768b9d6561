package com.luciad.internal.g.hull;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.relate.ShapeConverter;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicPolyline2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.ArrayList;

/**
 * This algorithm is used for calculating a spherical convex hull of the given shape(s).
 */
public class GeodesicConvexHull extends AbstractHullAlgorithm{

  /**
   * Calculates the convex hull of the given shape(s). The given array is modified in place:
   * each shape is replaced by its converted form.
   *
   * Of course the shape container for multiple shapes can also just contain a single shape.
   *
   * @param shapes - array of shapes
   * @return The convex hull as a GeodesicPolyline
   */
  @Override
  public ILcdShape convexHull(ILcdShape... shapes) {
    // lets transform the shape if necessary
    for (int i = 0; i < shapes.length; i++) {
      // Overwrites the caller's array entries with the converted shapes, using the default
      // ellipsoid.
      shapes[i] = ShapeConverter.toPolygonIfNeeded(shapes[i], TLcdEllipsoid.DEFAULT_ELLIPSOID);
    }

    ArrayList<ILcdPoint> pointList = ConvexHullAlgorithm.collectPoints(shapes.length == 1 ? shapes[0] : new CompositeShape(shapes));

    ArrayList<ILcdPoint> hullPoints = hullOfPoints(pointList);

    if(hullPoints == null)
      return null;

    // The polyline holds the original geographic coordinates, not the projected ones.
    GeodesicPolyline2 result = new GeodesicPolyline2();

    for (int i = 0; i < hullPoints.size(); i++) {
      result.insert2DPoint(i, hullPoints.get(i).getX(), hullPoints.get(i).getY());
    }

    return result;
  }

  /**
   * The hull is computed on a gnomonic projection, then mapped back to the input points.
   */
  private static ArrayList<ILcdPoint> hullOfPoints(ArrayList<ILcdPoint> ungeodesicPoints){
    // With fewer than three points the input list is returned unprojected and unchanged.
    if(ungeodesicPoints.size() < 3)
      return ungeodesicPoints;

    // get planar projection of all points
    ArrayList<ILcdPoint> points = projectPoints(ungeodesicPoints);

    // calculate convex hull
    ArrayList<ILcdPoint> hullPoints = ConvexHullAlgorithm.buildHull(points);

    // replace the projected points by the original ones
    for (int i = 0; i < hullPoints.size(); i++) {
      // Every projected point is an IndexedPoint, so its index recovers the original point even
      // though buildHull sorted the projected list.
      hullPoints.set(i, ungeodesicPoints.get(((IndexedPoint)hullPoints.get(i)).getIndex()));
    }

    return hullPoints;
  }

  /**
   * Calculates a planar projection of all points on a plane around the center of
   * the spanned area.
   *
   * @param ungeodesicPoints spatial points
   *
   * @return planar projected points
   */
  private static ArrayList<ILcdPoint> projectPoints(ArrayList<ILcdPoint> ungeodesicPoints) {

    // The projection is centred on the middle of the bounding box of all points.
    ILcdPoint centerPoint = computeCenter(ungeodesicPoints);

    ArrayList<ILcdPoint> points = new ArrayList<ILcdPoint>();

    for (int i = 0; i < ungeodesicPoints.size(); i++) {

      // Index i ties the projected point to its position in ungeodesicPoints. Exactly one entry is
      // added per input point, whether or not projection succeeds.
      IndexedPoint current = new IndexedPoint(i);

      try{
        // A point 90 degrees or more from the centre cannot be projected. It takes the previous
        // projected position, and a failing first point keeps the coordinates IndexedPoint was
        // created with.
        projectAzimuthal(ungeodesicPoints.get(i), centerPoint, current);
      }catch (TLcdOutOfBoundsException e){
        // projection failed - just set the previous point (if possible)
        if(!points.isEmpty())
          current.move2D(points.get(points.size()-1));
      }

      if(current != null){
        points.add(current);
      }
    }
    return points;
  }

  /**
   * Calculates the center point of the bounding box of the given points.
   * @param points the points, at least one
   * @return the center point
   */
  private static ILcdPoint computeCenter(ArrayList<ILcdPoint> points) {
    // Needs at least one point; hullOfPoints only calls this with three or more.
    GeoBox2D bound = new GeoBox2D(points.get(0).getX(), points.get(0).getY(), 0.0, 0.0);

    for (int i = 1; i < points.size(); i++) {
      bound.setToIncludePoint2D(points.get(i));
    }

    double cx = bound.getLocation().getX() + bound.getWidth()/2.0;
    double cy = bound.getLocation().getY() + bound.getHeight()/2.0;

    // for very wide extents the center is moved close to the north / south pole
    if(bound.getWidth() >= 180.0){
      // For a width of 180 degrees or more, the centre latitude becomes 89 or -89 by the sign of
      // cy, and exactly 0 goes south. Example: longitudes -100..100 and latitudes 10..30 give
      // centre (0, 89).
      if(cy > 0.0)
        cy = 89.0;
      else
        cy = -89.0;
    }

    return new GeodesicPoint(cx, cy);
  }

  /**
   *  Projects the point onto a plane tangent to the sphere at the center (gnomonic projection):
   *  the coordinates are divided by the cosine of the angular distance to the center.
   *
   *  @throws ConversionException if the point lies 90 degrees or more from the center
   */
  private static void projectAzimuthal( ILcdPoint thisPoint, ILcdPoint center, ILcd2DEditablePoint result) throws TLcdOutOfBoundsException {
    // 0.017453292519943295 is pi/180. h3 and h4 are the sines of half the latitude and longitude
    // differences.
    double h3 = Math.sin((thisPoint.getY() - center.getY()) * 0.017453292519943295 / 2.0);
    double h4 = Math.sin((thisPoint.getX() - center.getX()) * 0.017453292519943295 / 2.0);

    // This is the haversine term, and the angular distance is 2*asin(sqrt(arg)). Example: a point
    // on the equator 60 degrees east of an equator centre gives arg 0.25, distance 60 degrees and
    // cosAngle 0.5.
    double arg = h3 * h3 + center.getCosY() * thisPoint.getCosY() * h4 * h4;
    double cosAngle = Math.cos(2.0 * Math.asin(Math.sqrt(arg)));

    // Points 90 degrees or more away have no gnomonic image.
    if(cosAngle <= 0.0)
      throw TLcdOutOfBoundsException.getSharedInstance();

    // Sine and cosine of the longitude difference, built with the angle-difference identities.
    double dLongitude = thisPoint.getSinX() * center.getCosX() - thisPoint.getCosX() * center.getSinX();
    double dLongitude2 = thisPoint.getCosX() * center.getCosX() + thisPoint.getSinX() * center.getSinX();

    // Dividing by cosAngle stretches points with distance; in the example above, both coordinates
    // are doubled.
    double h5 = 1.0/cosAngle;

    double hx = thisPoint.getCosY() * dLongitude * h5;
    double hy = (center.getCosY() * thisPoint.getSinY() - center.getSinY() * thisPoint.getCosY() * dLongitude2) * h5;

    result.move2D(hx, hy);
  }
}
