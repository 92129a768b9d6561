package com.luciad.view.graphics;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.view.overlay.GeodeticEllipse;
import com.luciad.internal.view.overlay.LineFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeocentricModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.geodesic.SimplePoint3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.GeodeticDefaults;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * A pen that turns model points into view or world positions and either draws them on a Graphics2D
 * or passes them to a LabelGeometry or GXYNavigationState. The draw and append calls share the
 * inherited currentModelPoint, currentViewPoint, currentWorldPoint and hasCurrentPoint state, so
 * each call continues from where the previous one left off. Relative horizontal and vertical steps
 * do nothing until a current point exists. Ellipses take a geodetic path for geographic and
 * geocentric references and a Cartesian one otherwise. Bounds methods give padded view-space
 * rectangles.
 */
public class ShapeGXYEditor extends AbstractGXYPen implements GXYPen, Serializable {
  public ShapeGXYEditor() {
  }

  public ShapeGXYEditor(ShapeGXYEditor shapeGXYEditor) {
    // Settings are copied by the inherited copy constructor, which equals then compares.
    super(shapeGXYEditor);
  }

  @Override
  public void drawLineTo(ILcdPoint point2, ILcdModelXYWorldTransformation modelXYWorldTransformation, GXYViewTransformation layerGroupViewTransformation, Graphics g) throws TLcdOutOfBoundsException {
    // The previous view position is saved before moveTo overwrites currentViewPoint, because it is
    // the start of the segment.
    if (hasCurrentPoint) {

      double lastx = currentViewPoint.getX(),
              lasty = currentViewPoint.getY();
      // If the target cannot be transformed, only a one-pixel dot is marked at the previous
      // position.
      try {
        moveTo(point2, modelXYWorldTransformation, layerGroupViewTransformation);
        ((Graphics2D) g).draw(new Line2D.Double(lastx, lasty, currentViewPoint.getX(), currentViewPoint.getY()));
      } catch (TLcdOutOfBoundsException ce) {
        ((Graphics2D) g).fill(new Rectangle2D.Double(lastx, lasty, 1, 1));
      }
    } else {
      // Without a current point there is no segment, so only the new point is marked as a
      // one-pixel dot, and a failed transform draws nothing.
      try {
        moveTo(point2, modelXYWorldTransformation, layerGroupViewTransformation);
        ((Graphics2D) g).fill(new Rectangle2D.Double(currentViewPoint.getX(), currentViewPoint.getY(), 1, 1));
      } catch (TLcdOutOfBoundsException ce) {
      }
    }
  }

  @Override
  public void drawHorizontalLine(double v, ILcdModelXYWorldTransformation modelXYWorldTransformation, GXYViewTransformation layerGroupViewTransformation, Graphics g) throws TLcdOutOfBoundsException {
    if (hasCurrentPoint) {
      double lastx = currentViewPoint.getX(),
              lasty = currentViewPoint.getY();
      // The step is taken from a copy of the current model point, so currentModelPoint itself
      // changes only through moveTo. For example, current (5,7) with v 2 targets (7,7).
      Point3D nextXY = new Point3D(currentModelPoint);
      nextXY.translate2D(v, 0);
      try {
        moveTo((ILcdPoint) nextXY, modelXYWorldTransformation, layerGroupViewTransformation);
        ((Graphics2D) g).draw(new Line2D.Double(lastx, lasty, currentViewPoint.getX(), currentViewPoint.getY()));
      } catch (TLcdOutOfBoundsException ce) {
        ((Graphics2D) g).fill(new Rectangle2D.Double(lastx, lasty, 1, 1));
      }
    }
  }

  @Override
  public void drawVerticalLine(double v, ILcdModelXYWorldTransformation modelXYWorldTransformation, GXYViewTransformation layerGroupViewTransformation, Graphics g) throws TLcdOutOfBoundsException {
    if (hasCurrentPoint) {
      double lastx = currentViewPoint.getX(),
              lasty = currentViewPoint.getY();
      Point3D nextXY = new Point3D(currentModelPoint);
      // Same as drawHorizontalLine, but the shift is along y: current (5,7) with v 2 targets
      // (5,9).
      nextXY.translate2D(0, v);
      try {
        moveTo((ILcdPoint) nextXY, modelXYWorldTransformation, layerGroupViewTransformation);
        ((Graphics2D) g).draw(new Line2D.Double(lastx, lasty, currentViewPoint.getX(), currentViewPoint.getY()));
      } catch (TLcdOutOfBoundsException ce) {
        ((Graphics2D) g).fill(new Rectangle2D.Double(lastx, lasty, 1, 1));
      }
    }
  }

  @Override
  public void drawLineToViewXY(double v, double v1, ILcdModelXYWorldTransformation modelXYWorldTransformation, GXYViewTransformation layerGroupViewTransformation, Graphics g) throws TLcdOutOfBoundsException {
    // The line is drawn in view coordinates before the move, so it is drawn even if the point
    // cannot be converted back. The moveTo failure is swallowed, and the pen state then stays as
    // it was.
    if (hasCurrentPoint) {
      ((Graphics2D) g).draw(new Line2D.Double(currentViewPoint.getX(), currentViewPoint.getY(), v, v1));
    } else {
      ((Graphics2D) g).fill(new Rectangle2D.Double(v, v1, 1, 1));
    }
    try {
      moveToViewPoint(v, v1, modelXYWorldTransformation, layerGroupViewTransformation);
    } catch (TLcdOutOfBoundsException ce) {
    }
  }

  @Override
  public void drawLineToViewPoint(Point point, ILcdModelXYWorldTransformation modelXYWorldTransformation, GXYViewTransformation layerGroupViewTransformation, Graphics g) throws TLcdOutOfBoundsException {
    // Integer view coordinates are widened to doubles and handled like drawLineToViewXY.
    drawLineToViewXY(point.x, point.y, modelXYWorldTransformation, layerGroupViewTransformation, g);
  }

  @Override
  public void appendLineTo(ILcdPoint point2, ILcdModelXYWorldTransformation modelXYWorldTransformation, GXYViewTransformation layerGroupViewTransformation, LabelGeometry gxyLabel) {
    // Instead of drawing, the point is passed to the LabelGeometry through drawPoint.
    drawPoint(point2, modelXYWorldTransformation, layerGroupViewTransformation, gxyLabel);
  }

  @Override
  public void appendHorizontalLine(double v, ILcdModelXYWorldTransformation modelXYWorldTransformation, GXYViewTransformation layerGroupViewTransformation, LabelGeometry gxyLabel) {
    if (hasCurrentPoint) {
      // Relative appends need a current point; without one the call does nothing.
      ILcd3DEditablePoint nextXY = new Point3D(currentModelPoint);
      nextXY.translate2D(v, 0);
      drawPoint(nextXY, modelXYWorldTransformation, layerGroupViewTransformation, gxyLabel);
    }
  }

  @Override
  public void appendVerticalLine(double v, ILcdModelXYWorldTransformation modelXYWorldTransformation, GXYViewTransformation layerGroupViewTransformation, LabelGeometry gxyLabel) {
    if (hasCurrentPoint) {
      ILcd3DEditablePoint nextXY = new Point3D(currentModelPoint);
      nextXY.translate2D(0, v);
      drawPoint(nextXY, modelXYWorldTransformation, layerGroupViewTransformation, gxyLabel);
    }
  }

  /**
   * When LineFactory.isFinished reports the geometry finished, the current view point is passed to
   * scaleBy first, and after a successful move the new view point follows. If the point cannot be
   * transformed, beginUpdate is called instead and the previous point stays current.
   */
  private void drawPoint(ILcdPoint point2, ILcdModelXYWorldTransformation modelXYWorldTransformation, GXYViewTransformation layerGroupViewTransformation, LabelGeometry gxyLabel) {
    if (hasCurrentPoint && LineFactory.isFinished(gxyLabel)) {
      gxyLabel.scaleBy(currentViewPoint.getX(), currentViewPoint.getY());
    }
    try {
      moveTo(point2, modelXYWorldTransformation, layerGroupViewTransformation);
      gxyLabel.scaleBy(currentViewPoint.getX(), currentViewPoint.getY());
    } catch (TLcdOutOfBoundsException ce) {
      gxyLabel.beginUpdate();
    }
  }

  @Override
  public void appendPoints(ILcdPointList ellipseShape, ILcdModelXYWorldTransformation modelXYWorldTransformation, GXYViewTransformation layerGroupViewTransformation, LabelGeometry gxyLabel) {
    // Each point is read straight into the shared currentModelPoint, so afterwards the pen stands
    // at the last point read, even without an earlier current point.
    for (int i = 0; i < ellipseShape.getPointCount(); i++) {
      try {
        ellipseShape.getPointSFCT(i, currentModelPoint);
        updateViewPoint(modelXYWorldTransformation, layerGroupViewTransformation);
        gxyLabel.scaleBy(currentViewPoint.getX(), currentViewPoint.getY());
      } catch (TLcdOutOfBoundsException ce) {
        // A point that fails to transform calls beginUpdate and the loop goes on with the next
        // point, so the list is not abandoned.
        gxyLabel.beginUpdate();
      }
    }
  }

  @Override
  public void appendEllipse(ILcdPoint ellipseCenter, double semiMajor, double semiMajPixel, double rotation, double angleIncrement, double semiMajInterval, ILcdModelXYWorldTransformation modelXYWorldTransformation, GXYViewTransformation layerGroupViewTransformation, LabelGeometry gxyLabel) throws TLcdOutOfBoundsException {
    ILcdModelReference modelRef = modelXYWorldTransformation.getModelReference();
    // Geographic and geocentric references get a GeodeticEllipse on the datum's ellipsoid. Its
    // angle argument is 90 minus angleIncrement, e.g. 30 becomes 60, while the Cartesian path gets
    // angleIncrement unchanged.
    if (modelRef instanceof GeographicModelReference || modelRef instanceof GeocentricModelReference) {
      Ellipsoid e = ((GeodeticModelReference) modelRef).getGeodeticDatum().getEllipsoid();
      appendPointList(new GeodeticEllipse(ellipseCenter, semiMajor, semiMajPixel, rotation, 90 - angleIncrement, semiMajInterval, e, GeodeticDefaults.DEFAULT),
              true, modelXYWorldTransformation, layerGroupViewTransformation, gxyLabel);
    } else {
      appendCartesianEllipse(ellipseCenter, semiMajor, semiMajPixel, rotation, angleIncrement, semiMajInterval, modelXYWorldTransformation, layerGroupViewTransformation, gxyLabel);
    }
  }

  @Override
  public void appendWorldLineTo(ILcdPoint point2, ILcdModelXYWorldTransformation modelXYWorldTransformation, GXYNavigationState gxyNavigate) {
    // The world counterpart of appendLineTo: world coordinates go to the GXYNavigationState, and
    // no view transformation is used.
    drawWorldPoint(point2, modelXYWorldTransformation, gxyNavigate);
  }

  @Override
  public void appendWorldHorizontalLine(double x, ILcdModelXYWorldTransformation b2m, GXYNavigationState gxyNavigate) {
    if (hasCurrentPoint) {
      // The shifted copy starts from currentModelPoint, e.g. current (5,7) with x 2 goes to (7,7);
      // it needs a current point.
      ILcd3DEditablePoint nextXY = new SimplePoint3D(currentModelPoint);
      nextXY.translate2D(x, 0);
      drawWorldPoint(nextXY, b2m, gxyNavigate);
    }
  }

  @Override
  public void appendWorldVerticalLine(double z, ILcdModelXYWorldTransformation b2m, GXYNavigationState gxyNavigate) {
    if (hasCurrentPoint) {
      // Shifts the copy along y instead: current (5,7) with z 2 goes to (5,9).
      ILcd3DEditablePoint nextXY = new SimplePoint3D(currentModelPoint);
      nextXY.translate2D(0, z);
      drawWorldPoint(nextXY, b2m, gxyNavigate);
    }
  }

  private void drawWorldPoint(ILcdPoint point2, ILcdModelXYWorldTransformation modelXYWorldTransformation, GXYNavigationState gxyNavigate) {
    // Mirrors drawPoint: zoomBy plays the role of scaleBy and undo that of beginUpdate when the
    // world transform fails.
    if (hasCurrentPoint && LineFactory.isNavigationFinished(gxyNavigate)) {
      gxyNavigate.zoomBy(currentWorldPoint.getX(), currentWorldPoint.getY());
    }
    try {
      moveToInWorld(point2, modelXYWorldTransformation);
      gxyNavigate.zoomBy(currentWorldPoint.getX(), currentWorldPoint.getY());
    } catch (TLcdOutOfBoundsException ce) {
      gxyNavigate.undo();
    }
  }

  @Override
  public void appendWorldPoints(ILcdPointList ellipseShape, ILcdModelXYWorldTransformation modelXYWorldTransformation, GXYNavigationState gxyNavigate) {
    // Like appendPoints, but only the world transform is applied and each success is passed to
    // zoomBy.
    for (int i = 0; i < ellipseShape.getPointCount(); i++) {
      try {
        ellipseShape.getPointSFCT(i, currentModelPoint);
        updateWorldPoint(modelXYWorldTransformation);
        gxyNavigate.zoomBy(currentWorldPoint.getX(), currentWorldPoint.getY());
      } catch (TLcdOutOfBoundsException ce) {
        gxyNavigate.undo();
      }
    }
  }

  @Override
  public void appendWorldEllipse(ILcdPoint ellipseCenter, double semiMajor, double semiMajPixel, double rotation, double angleIncrement, double semiMajInterval, ILcdModelXYWorldTransformation modelXYWorldTransformation, GXYNavigationState gxyNavigate) throws TLcdOutOfBoundsException {
    ILcdModelReference modelRef = modelXYWorldTransformation.getModelReference();
    // The same reference test and angle conversion as appendEllipse, feeding world points instead
    // of view points.
    if (modelRef instanceof GeographicModelReference|| modelRef instanceof GeocentricModelReference) {
      Ellipsoid e = ((GeodeticModelReference) modelRef).getGeodeticDatum().getEllipsoid();
      appendWorldPointList(new GeodeticEllipse(ellipseCenter, semiMajor, semiMajPixel, rotation, 90 - angleIncrement, semiMajInterval, e, GeodeticDefaults.DEFAULT),
              true, modelXYWorldTransformation, gxyNavigate);
    } else {
      appendCartesianWorldEllipse(ellipseCenter, semiMajor, semiMajPixel, rotation, angleIncrement, semiMajInterval, modelXYWorldTransformation, gxyNavigate);
    }
  }

  //delegate scaled rendering
  @Override
  public void drawRotatedRectangle(double x,
                double y,
                double width,
                double height,
                double rotation,
                ILcdModelXYWorldTransformation b2m,
                GXYViewTransformation layerGroupViewTransformation,
                Graphics graphics) throws TLcdOutOfBoundsException {
    // Rendering is left to the inherited paintRotatedRectangle.
    paintRotatedRectangle(x, y, width, height, rotation, b2m, layerGroupViewTransformation, graphics);
  }

  @Override
  public double getViewScale(double x,
                double y,
                double width,
                double height,
                ILcdModelXYWorldTransformation wm,
                GXYViewTransformation v) throws TLcdOutOfBoundsException{
    // The scale is computed by the inherited computeViewScale.
    return computeViewScale(x, y, width, height, wm, v);
  }

  @Override
  public void getLineBoundsSFCT(ILcdPoint from, ILcdPoint to, ILcdModelXYWorldTransformation b2m, GXYViewTransformation xyv, ILcd2DEditableBounds bb) throws TLcdNoBoundsException {
    MutablePoint2D p1 = new MutablePoint2D();
    MutablePoint2D viewPoint = new MutablePoint2D();
    // The minimums start at Double.MAX_VALUE and the maximums at -Double.MAX_VALUE, so the first
    // converted point sets both.
    double min_x = Double.MAX_VALUE,
            min_y = Double.MAX_VALUE;
    double max_x = -Double.MAX_VALUE,
            max_y = -Double.MAX_VALUE;
    // Each endpoint is converted on its own, and a failure only skips that endpoint, so the bounds
    // may cover just one point.
    try {
      b2m.modelPoint2worldSFCT(from, p1);
      xyv.worldToViewSFCT(p1, viewPoint);
      min_x = Math.min(min_x, viewPoint.getX());
      min_y = Math.min(min_y, viewPoint.getY());
      max_x = Math.max(max_x, viewPoint.getX());
      max_y = Math.max(max_y, viewPoint.getY());
    } catch (TLcdOutOfBoundsException e) {
    }
    try {
      b2m.modelPoint2worldSFCT(to, p1);
      xyv.worldToViewSFCT(p1, viewPoint);
      min_x = Math.min(min_x, viewPoint.getX());
      min_y = Math.min(min_y, viewPoint.getY());
      max_x = Math.max(max_x, viewPoint.getX());
      max_y = Math.max(max_y, viewPoint.getY());
    } catch (TLcdOutOfBoundsException e) {
    }
    // A minimum still at Double.MAX_VALUE means neither endpoint converted, so no bounds exist and
    // the shared exception is thrown.
    if (min_x == Double.MAX_VALUE) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    // The margin is added on every side. For example, view points (10,20) and (40,5) with margin 3
    // give origin (7,2), width 36 and height 21.
    int halo = getBoundsMargin();
    bb.move2D(min_x - halo, min_y - halo);
    bb.setWidth(max_x - min_x + 2 * halo);
    bb.setHeight(max_y - min_y + 2 * halo);
  }

  @Override
  public void getPointListBoundsSFCT(ILcdPointList ellipseShape, ILcdModelXYWorldTransformation b2m,
                GXYViewTransformation xyv, ILcd2DEditableBounds bb) throws TLcdNoBoundsException {
    // An empty list has no bounds and throws, the same as a list where no point converts.
    if (ellipseShape.getPointCount() > 0) {
      MutablePoint2D p1 = new MutablePoint2D();
      MutablePoint2D viewPoint = new MutablePoint2D();
      double min_x = Double.MAX_VALUE,
              min_y = Double.MAX_VALUE;
      double max_x = -Double.MAX_VALUE,
              max_y = -Double.MAX_VALUE;
      // Points that cannot be converted are skipped. If none converts, bounds cannot be given,
      // as in getLineBoundsSFCT.
      for (int i = 0; i < ellipseShape.getPointCount(); i++) {
        try {
          b2m.modelPoint2worldSFCT(ellipseShape.getPoint(i), p1);
          xyv.worldToViewSFCT(p1, viewPoint);
          min_x = Math.min(min_x, viewPoint.getX());
          min_y = Math.min(min_y, viewPoint.getY());
          max_x = Math.max(max_x, viewPoint.getX());
          max_y = Math.max(max_y, viewPoint.getY());
        } catch (TLcdOutOfBoundsException ce) {
        }
      }
      if (min_x == Double.MAX_VALUE) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
      // The same padding as getLineBoundsSFCT: the rectangle grows by the margin on each side, so
      // width and height gain twice the margin.
      int halo = getBoundsMargin();
      bb.move2D(min_x - halo, min_y - halo);
      bb.setWidth(max_x - min_x + 2 * halo);
      bb.setHeight(max_y - min_y + 2 * halo);
    } else {
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }


  @Override
  public boolean isTouched(ILcdPoint p, ILcdPoint lastPoint, double currentZoomX, double currentZoomY, boolean getAll, int sort, ILcdModelXYWorldTransformation b2m, GXYViewTransformation xyv) {
    // Hit testing is done by the inherited computeTouched.
    return computeTouched(p, lastPoint, currentZoomX, currentZoomY, getAll, sort, b2m, xyv);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof ShapeGXYEditor) {
      ShapeGXYEditor other = (ShapeGXYEditor) obj;
      // Two pens are equal when all eight drawing settings match: line type and width, bounds
      // margin, recursion depth, angle and distance thresholds, anti-aliasing and discretization
      // mode. Pen position state is not compared.
      return (getLineType() == other.getLineType()) &&
              (getLineWidth() == other.getLineWidth()) &&
              (getBoundsMargin() == other.getBoundsMargin()) &&
              (getMaxRecursionDepth() == other.getMaxRecursionDepth()) &&
              (getAngleThreshold() == other.getAngleThreshold()) &&
              (getDistanceThreshold() == other.getDistanceThreshold()) &&
              (isAntiAliased() == other.isAntiAliased()) &&
              (getDiscretizationMode() == other.getDiscretizationMode());
    }
    return false;
  }

  @Override
  public Object clone() {
    // Cloning is left to the superclass.
    return super.clone();
  }
}
