/*
 * Draws camera path polylines on a map, replacing any straight segment whose two view points lie
 * far apart with a discretized geodesic on the model's ellipsoid. Two entry points draw single
 * segments incrementally, reusing the previous-point state inherited from PolylineDrawer, and two
 * draw whole polylines. In each pair, one method writes to a PathBuilder through a
 * GXYViewTransformation and the other writes to a ViewShapeBuilder. Each test first rescales the
 * distance threshold from the world reference's radius, and a point that cannot be transformed
 * breaks the line instead of failing the drawing.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.view.gxy.DrawUtil;
import com.luciad.internal.view.gxy.GeodesicSegment;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.LonLatHeightPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.OutOfBoundsException;
import com.luciad.view.gxy.GXYViewTransformation;
import com.luciad.view.gxy.PathBuilder;
import com.luciad.view.gxy.PathPolylineBuffer;
import com.luciad.view.gxy.ViewPolylineBuffer;
import com.luciad.view.gxy.ViewShapeBuilder;
import com.luciad.view.map.PolylineDrawer;

class CameraPathGeodesicController extends PolylineDrawer {

  /**
   * Squared distance threshold before it is scaled with the world reference.
   */
  private double baseThresholdSquared = 6.25E14;

  /**
   * Squared distance between two view points beyond which a geodesic segment
   * is computed.
   */
  private double thresholdSquared = baseThresholdSquared;

  protected void drawSegment(ILcdPoint aPoint, ILcdModelXYWorldTransformation aTransformation, GXYViewTransformation aShapeBuilder,
                             PathBuilder aPathBuilder) {
    ILcd3DEditablePoint lLastGeoPoint = new LonLatHeightPoint();
    ILcd2DEditablePoint lLastViewPoint = new TLcdXYPoint();
    // A segment exists to test only when an earlier point exists; its model and view positions are
    // copied here because, after transformPoint below, the current points hold aPoint.
    boolean lStartPointDone = hasPreviousPoint;
    if (lStartPointDone) {
      // Starts the path at the previous point when the builder has no start point yet, so the
      // segment has both ends.
      if (DrawUtil.needsStartPoint(aPathBuilder)) {
        aPathBuilder.addPoint(currentPathPoint.getX(), currentPathPoint.getY());
      }
      lLastGeoPoint.move3D(currentModelPoint);
      lLastViewPoint.move2D(currentViewPoint);
    }

    try {
      transformPoint(aPoint, aTransformation, aShapeBuilder);

      if (lStartPointDone) {
        updateThreshold(aTransformation);

        // Close points are joined by a straight line and only far-apart ones get the geodesic. The
        // discretized result may come back as several polylines: for each piece after the first,
        // its start is added, then its end is added and the line is broken.
        if (isBeyondThreshold(lLastViewPoint, currentViewPoint)) {
          PathPolylineBuffer lGeodesicPath = new PathPolylineBuffer();
          // The model reference must be geodetic for this cast; its datum's ellipsoid shapes the
          // geodesic.
          Ellipsoid lEllipsoid = ((ILcdGeodeticReference) aTransformation.getModelReference()).getGeodeticDatum().getEllipsoid();
          discretizeSegment(new GeodesicSegment(lLastGeoPoint, currentModelPoint, lEllipsoid), false, aTransformation, aShapeBuilder, lGeodesicPath);
          for (int i = 0; i < lGeodesicPath.getPolylineCount(); i++) {
            if (i > 0) {
              aPathBuilder.addPoint(lGeodesicPath.getX(i, 0), lGeodesicPath.getY(i, 0));
            }
            int lLastPoint = lGeodesicPath.getPointCount(i) - 1;
            aPathBuilder.addPoint(lGeodesicPath.getX(i, lLastPoint), lGeodesicPath.getY(i, lLastPoint));
            aPathBuilder.breakLine();
          }
        }
      }
      // After a successful transform the new point is added, ending a straight segment or
      // continuing the path after the geodesic's break.
      aPathBuilder.addPoint(currentPathPoint.getX(), currentPathPoint.getY());

    }
    catch (OutOfBoundsException e1) {
      // A point outside the transformation's domain breaks the line, so no segment is drawn to or
      // from it.
      aPathBuilder.breakLine();
    }
  }

  protected void drawSegmentToView(ILcdPoint aPoint, ILcdModelXYWorldTransformation aTransformation,
                                   ViewShapeBuilder aShapeBuilder) {
    ILcd3DEditablePoint lLastGeoPoint = new LonLatHeightPoint();
    ILcd2DEditablePoint lLastViewPoint = new TLcdXYPoint();
    boolean lStartPointDone = hasPreviousPoint;
    if (lStartPointDone) {
      if (DrawUtil.needsStartPoint(aShapeBuilder)) {
        aShapeBuilder.addPoint(currentViewPoint.getX(), currentViewPoint.getY());
      }
      lLastGeoPoint.move3D(currentModelPoint);
      lLastViewPoint.move2D(currentViewPoint);
    }

    try {
      transformPoint(aPoint, aTransformation);

      if (lStartPointDone) {
        updateThreshold(aTransformation);

        // Same test as in drawSegment but in view coordinates; here the last geodesic piece gets
        // no end point or break, so it runs straight into the current view point added after the
        // loop.
        if (isBeyondThreshold(lLastViewPoint, currentViewPoint)) {
          ViewPolylineBuffer lGeodesicPath = new ViewPolylineBuffer();
          Ellipsoid lEllipsoid = ((ILcdGeodeticReference) aTransformation.getModelReference()).getGeodeticDatum().getEllipsoid();
          discretizeSegment(new GeodesicSegment(lLastGeoPoint, currentModelPoint, lEllipsoid), false, aTransformation, lGeodesicPath);
          for (int i = 0; i < lGeodesicPath.getPolylineCount(); i++) {
            if (i > 0) {
              aShapeBuilder.addPoint(lGeodesicPath.getX(i, 0), lGeodesicPath.getY(i, 0));
            }
            if (i < lGeodesicPath.getPolylineCount() - 1) {
              int lLastPoint = lGeodesicPath.getPointCount(i) - 1;
              aShapeBuilder.addPoint(lGeodesicPath.getX(i, lLastPoint), lGeodesicPath.getY(i, lLastPoint));
              aShapeBuilder.breakLine();
            }
          }
        }
      }
      aShapeBuilder.addPoint(currentViewPoint.getX(), currentViewPoint.getY());

    }
    catch (OutOfBoundsException e1) {
      aShapeBuilder.breakLine();
    }
  }

  protected void drawPolyline(ILcdPointList aPolyline, ILcdModelXYWorldTransformation aTransformation,
                              GXYViewTransformation aShapeBuilder, PathBuilder aPathBuilder) {
    ILcd3DEditablePoint lLastGeoPoint = new LonLatHeightPoint();
    ILcd2DEditablePoint lLastViewPoint = new TLcdXYPoint();
    // Reset for each polyline so the first point never starts a geodesic; a point is compared with
    // the one before it only when that one transformed successfully.
    boolean lStartPointDone = false;

    for (int i = 0; i < aPolyline.getPointCount(); i++) {

      if (lStartPointDone) {
        lLastGeoPoint.move3D(currentModelPoint);
        lLastViewPoint.move2D(currentViewPoint);
      }

      try {
        transformPoint(aPolyline.getPoint(i), aTransformation, aShapeBuilder);

        if (lStartPointDone) {
          updateThreshold(aTransformation);

          // For example, with a squared threshold of 6.25, two view points 3 apart (squared
          // distance 9) get a geodesic, while points 2 apart (squared distance 4) stay straight.
          if (isBeyondThreshold(lLastViewPoint, currentViewPoint)) {
            PathPolylineBuffer lGeodesicPath = new PathPolylineBuffer();
            Ellipsoid lEllipsoid = ((ILcdGeodeticReference) aTransformation.getModelReference()).getGeodeticDatum().getEllipsoid();
            discretizeSegment(new GeodesicSegment(lLastGeoPoint, currentModelPoint, lEllipsoid), false, aTransformation, aShapeBuilder, lGeodesicPath);
            for (int j = 0; j < lGeodesicPath.getPolylineCount(); j++) {
              if (j > 0) {
                aPathBuilder.addPoint(lGeodesicPath.getX(j, 0), lGeodesicPath.getY(j, 0));
              }
              // Every piece but the last ends in a break, so separate pieces stay unconnected; the
              // last piece is completed by the point added after the loop.
              if (j < lGeodesicPath.getPolylineCount() - 1) {
                int lLastPoint = lGeodesicPath.getPointCount(j) - 1;
                aPathBuilder.addPoint(lGeodesicPath.getX(j, lLastPoint), lGeodesicPath.getY(j, lLastPoint));
                aPathBuilder.breakLine();
              }
            }
          }
        }
        aPathBuilder.addPoint(currentPathPoint.getX(), currentPathPoint.getY());
        lStartPointDone = true;

      }
      catch (OutOfBoundsException e) {
        aPathBuilder.breakLine();
        // The next point starts a fresh run, so no geodesic is drawn across the failed point.
        lStartPointDone = false;
      }
    }

  }

  protected void drawPolylineToView(ILcdPointList aPolyline, ILcdModelXYWorldTransformation aTransformation,
                                    ViewShapeBuilder aShapeBuilder) {
    ILcd3DEditablePoint lLastGeoPoint = new LonLatHeightPoint();
    ILcd2DEditablePoint lLastViewPoint = new TLcdXYPoint();
    // Mirrors drawPolyline but writes view coordinates to a ViewShapeBuilder and uses the
    // transformation overload without a shape builder.
    boolean lStartPointDone = false;

    for (int i = 0; i < aPolyline.getPointCount(); i++) {

      if (lStartPointDone) {
        lLastGeoPoint.move3D(currentModelPoint);
        lLastViewPoint.move2D(currentViewPoint);
      }

      try {
        transformPoint(aPolyline.getPoint(i), aTransformation);

        if (lStartPointDone) {
          updateThreshold(aTransformation);

          if (isBeyondThreshold(lLastViewPoint, currentViewPoint)) {
            ViewPolylineBuffer lGeodesicPath = new ViewPolylineBuffer();
            Ellipsoid lEllipsoid = ((ILcdGeodeticReference) aTransformation.getModelReference()).getGeodeticDatum().getEllipsoid();
            discretizeSegment(new GeodesicSegment(lLastGeoPoint, currentModelPoint, lEllipsoid), false, aTransformation, lGeodesicPath);
            for (int j = 0; j < lGeodesicPath.getPolylineCount(); j++) {
              if (j > 0) {
                aShapeBuilder.addPoint(lGeodesicPath.getX(j, 0), lGeodesicPath.getY(j, 0));
              }
              if (j < lGeodesicPath.getPolylineCount() - 1) {
                int lLastPoint = lGeodesicPath.getPointCount(j) - 1;
                aShapeBuilder.addPoint(lGeodesicPath.getX(j, lLastPoint), lGeodesicPath.getY(j, lLastPoint));
                aShapeBuilder.breakLine();
              }
            }
          }
        }
        aShapeBuilder.addPoint(currentViewPoint.getX(), currentViewPoint.getY());
        lStartPointDone = true;

      }
      catch (OutOfBoundsException e) {
        aShapeBuilder.breakLine();
        lStartPointDone = false;
      }
    }

  }

  /**
   * Requires the world reference to be a WorldReference and the model reference a
   * ILcdGeodeticReference, as cast in the callers; otherwise a ClassCastException is thrown.
   */
  private void updateThreshold(ILcdModelXYWorldTransformation aTransformation) {
    // Dividing by the squared radius scales the base value to this world: a radius of 1e7 gives
    // 6.25E14 / 1e14 = 6.25, which is a distance of 2.5. The threshold is recomputed before every
    // test, so the transformation passed in last decides it.
    com.luciad.reference.WorldReference lReference = (com.luciad.reference.WorldReference) aTransformation.getWorldReference();
    double lEarthRadius = lReference.getRadius();
    thresholdSquared = baseThresholdSquared / (lEarthRadius * lEarthRadius);
  }

  private boolean isBeyondThreshold(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    double lDX = aPoint2.getX() - aPoint1.getX();
    double lDY = aPoint2.getY() - aPoint1.getY();
    // Squared distances are compared, so no square root is needed; the test is strict, so a
    // distance exactly at the threshold stays straight.
    return lDX * lDX + lDY * lDY > thresholdSquared;
  }

}
