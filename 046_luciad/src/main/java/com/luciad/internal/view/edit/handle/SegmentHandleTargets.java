/*
 * Produces the visual-aid outline of each segment of a variable-radius polyline. For each pair of
 * consecutive points, it builds a six-point shape around the segment using the two points' radii
 * and adds it as a geodesic shape on the ellipsoid. Segment azimuths come from
 * SegmentGeometry.computeSegmentAzimuths, which fills one start and one end value per segment. The
 * geometry argument is ignored in favour of the polyline given at construction.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.util.SegmentGeometry;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.VariableRadiusPolyline;
import com.luciad.shape.shape2D.GeodesicShape;
import com.luciad.shape.shape2D.PointArrayShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

class SegmentHandleTargets extends com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider {
  final VariableRadiusPolyline shape;
  final ILcdEllipsoid ellipsoid;
  final ElevationSegmentHandle owner;

  SegmentHandleTargets(ElevationSegmentHandle aOwner, VariableRadiusPolyline aGeometry, ILcdEllipsoid aEllipsoid) {
    owner = aOwner;
    shape = aGeometry;
    ellipsoid = aEllipsoid;
  }

  @Override
  public void getStyleTargetsSFCT(Object aGeometry, TLspContext aLayerViewRef, List<Object> aStyleTargets) {
    ILcdPointList points = shape.getPointList();
    // There is one entry per segment, so a polyline with one point gives empty arrays and adds no
    // targets.
    double[] innerRotation = new double[points.getPointCount() - 1];
    double[] outerRotation = new double[points.getPointCount() - 1];
    SegmentGeometry.computeSegmentAzimuths(points, ellipsoid, innerRotation, outerRotation);

    int pointType = 1;
    for (int i = 0; i < points.getPointCount() - 1; i++) {
      pointType = pointType == 0 ? 1 : 0;

      double innerRadius = shape.getRadius(i);
      double outerRadius = shape.getRadius(i + 1);

      // Indices 0, 1 and 2 hold the left side, center and right side at the segment start; indices
      // 3, 4 and 5 hold the right side, center and left side at the end. Walking the array
      // therefore goes out along one side and back along the other.
      ILcd2DEditablePoint[] pointShapes = new ILcd2DEditablePoint[6];

      // segment start
      // left
      ILcd3DEditablePoint topInnerPoint = points.getPoint(i).cloneAs3DEditablePoint();
      // Z is zeroed so that the outline lies on the surface; this 3D copy also serves as the
      // center point of the shape.
      topInnerPoint.move3D(topInnerPoint.getX(), topInnerPoint.getY(), 0);
      ILcd2DEditablePoint pointShape2DLeft = topInnerPoint.cloneAs2DEditablePoint();
      // The side points sit at the point's radius along the azimuth minus and plus 90 degrees; for
      // example, an azimuth of 45 gives -45 and 135.
      double distLeft = innerRotation[i] - 90d;
      this.ellipsoid.geodesicPoint(topInnerPoint, innerRadius, distLeft, pointShape2DLeft);
      pointShapes[0] = pointShape2DLeft;

      // center
      pointShapes[1] = topInnerPoint;

      // right
      ILcd2DEditablePoint pointShape2DRight = topInnerPoint.cloneAs2DEditablePoint();
      double distRight = innerRotation[i] + 90d;
      this.ellipsoid.geodesicPoint(topInnerPoint, innerRadius, distRight, pointShape2DRight);
      pointShapes[2] = pointShape2DRight;

      // segment end
      // left
      ILcd3DEditablePoint topOuterPoint = points.getPoint(i + 1).cloneAs3DEditablePoint();
      topOuterPoint.move3D(topOuterPoint.getX(), topOuterPoint.getY(), 0);
      ILcd2DEditablePoint pointShape2DLeftBottom = topOuterPoint.cloneAs2DEditablePoint();
      double distLeftBottom = outerRotation[i] - 90d;
      this.ellipsoid.geodesicPoint(topOuterPoint, outerRadius, distLeftBottom, pointShape2DLeftBottom);
      pointShapes[5] = pointShape2DLeftBottom;

      // center
      pointShapes[4] = topOuterPoint;

      // right
      ILcd2DEditablePoint pointShape2DRightBottom = topOuterPoint.cloneAs2DEditablePoint();
      double distRightBottom = outerRotation[i] + 90d;
      this.ellipsoid.geodesicPoint(topOuterPoint, outerRadius, distRightBottom, pointShape2DRightBottom);
      pointShapes[3] = pointShape2DRightBottom;

      // Segment outline
      PointArrayShape newCircle = new PointArrayShape(pointShapes, false);
      // The six points are wrapped in a geodesic shape on this ellipsoid, giving one style target
      // per segment.
      aStyleTargets.add(new GeodesicShape(newCircle, this.ellipsoid));
    }
  }
}
