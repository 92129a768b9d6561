/*
 * Supplies style targets for a point-list shape by splitting its computed outline into two
 * separate 3D polylines. Shape parameters from HandleHelper and the ellipsoid feed OutlinePoints.
 * The first pointCount outline points form one polyline and the next pointCount form the other.
 * The object and context passed to the provider are not used; every result comes from the shape
 * fixed at construction.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.outline.OutlinePoints;
import com.luciad.shape.PointListShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.PointList3D;
import com.luciad.shape.shape3D.Polyline3D;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

class SplitStyleTargets extends ALspStyleTargetProvider {
  final PointListShape shape;
  final ILcdEllipsoid ellipsoid;
  final HandleHelper handleHelper;

  /**
   * The shape and ellipsoid are kept for every later call, so the targets follow the shape's point
   * list at the time each call runs.
   */
  SplitStyleTargets(HandleHelper handleHelper, PointListShape shape, ILcdEllipsoid ellipsoid) {
    this.handleHelper = handleHelper;
    this.shape = shape;
    this.ellipsoid = ellipsoid;
  }

  @Override
  public void getStyleTargetsSFCT(Object object, TLspContext context, List<Object> styleTargets) {
    try {
      // The outline must hold at least twice pointCount points. For three points, indices 0 to 2
      // form the first polyline and 3 to 5 the second.
      int pointCount = this.shape.getPointList().getPointCount();
      double[] parameters = HandleHelper.computeParameters(this.shape);
      ILcd3DEditablePoint[] outlinePoints = OutlinePoints.computeOutlinePoints(this.shape.getPointList(), parameters, this.ellipsoid);
      // The outline holds two runs of pointCount points; each run becomes its own polyline.
      ILcd3DEditablePoint[] firstPoints = new ILcd3DEditablePoint[pointCount];
      System.arraycopy(outlinePoints, 0, firstPoints, 0, pointCount);
      ILcd3DEditablePoint[] secondPoints = new ILcd3DEditablePoint[pointCount];
      System.arraycopy(outlinePoints, pointCount, secondPoints, 0, pointCount);
      Polyline3D firstPolyline = new Polyline3D(new PointList3D(firstPoints, false), this.ellipsoid);
      Polyline3D secondPolyline = new Polyline3D(new PointList3D(secondPoints, false), this.ellipsoid);
      // Both polylines are added only after every step has succeeded. If an exception is thrown
      // earlier, the catch below swallows it and styleTargets is left unchanged.
      styleTargets.add(firstPolyline);
      styleTargets.add(secondPolyline);
    } catch (Exception e) {
    }

  }
}
