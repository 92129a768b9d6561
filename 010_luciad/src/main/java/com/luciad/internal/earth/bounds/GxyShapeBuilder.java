/*
 * Converts view polygons and polylines into 2D shapes by passing every vertex through an optional
 * point transformation. Each part of a shape becomes a Polygon2D or Polyline2D. Shapes with
 * several parts are wrapped in a ComplexPolygon or ComplexPolyline, and a shape with no parts
 * yields null. The transformation and pen are only stored and returned to callers.
 */
package com.luciad.internal.earth.bounds;

import com.luciad.shape.ComplexPolygon;
import com.luciad.shape.ComplexPolyline;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.model.Point3D;
import com.luciad.shape.model.Vertex;
import com.luciad.shape.shape2D.Polygon2D;
import com.luciad.shape.shape2D.Polyline2D;
import com.luciad.shape.shape2D.ViewPoint;
import com.luciad.transformation.PointTransformation;
import com.luciad.transformation.Transformation;
import com.luciad.util.TransformException;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ViewPolygon;
import com.luciad.view.gxy.ViewPolyline;

class GxyShapeBuilder {

  private final Transformation transformation;
  final GXYPen gxyPen;
  private final PointTransformation pointTransformation;

  GxyShapeBuilder(Transformation transformation, GXYPen gxyPen, PointTransformation pointTransformation) {
    this.transformation = transformation;
    this.gxyPen = gxyPen;
    this.pointTransformation = pointTransformation;
  }

  Transformation getTransformation() {
    return transformation;
  }

  GXYPen getGXYPen() {
    return gxyPen;
  }

  /**
   * Without a point transformation, the vertex is copied unchanged in 2D. Otherwise the
   * transformation fills p2, and any TransformException it throws stops the whole shape from being
   * built.
   */
  final void transformPoint(ILcdPoint p1, Vertex p2) throws TransformException {
    if (pointTransformation == null) {
      p2.move2D(p1);
    } else {
      pointTransformation.transform(p1, p2);
    }
  }

  private Polygon2D polygonPart(ViewPolygon shape, int part) throws TransformException {
    Polygon2D shape_ = new Polygon2D();
    int pointCount = shape.getPointCount(part);
    ViewPoint p1 = new ViewPoint();
    Point3D p2 = new Point3D();

    // p1 and p2 are reused for every vertex. This works because insert2DPoint receives the x and y
    // values rather than p2 itself.
    for (int k = 0; k < pointCount; k++) {
      p1.move2D(shape.X(part, k), shape.Y(part, k));
      transformPoint(p1, p2);
      shape_.insert2DPoint(k, p2.getX(), p2.getY());
    }
    return shape_;
  }

  private Polyline2D polylinePart(ViewPolyline shape, int part) throws TransformException {
    Polyline2D shape_ = new Polyline2D();
    int pointCount = shape.getPointCount(part);
    ViewPoint p1 = new ViewPoint();
    Point3D p2 = new Point3D();

    for (int k = 0; k < pointCount; k++) {
      p1.move2D(shape.X(part, k), shape.Y(part, k));
      transformPoint(p1, p2);
      shape_.insert2DPoint(k, p2.getX(), p2.getY());
    }
    return shape_;
  }

  /**
   * Zero parts return null, so callers must handle a missing shape. A single part is returned
   * directly, without a complex wrapper.
   */
  private ILcdShape buildPolygon(ViewPolygon shape) throws TransformException {
    if (shape.getPartCount() == 0) {
      return null;
    }
    if (shape.getPartCount() == 1) {
      return polygonPart(shape, 0);
    }

    // With three parts, each is converted in order into slots 0 to 2, and the array becomes one
    // ComplexPolygon.
    ILcdPolygon[] partial_ = new ILcdPolygon[shape.getPartCount()];
    for (int i = 0; i < shape.getPartCount(); i++) {
      partial_[i] = polygonPart(shape, i);
    }
    return new ComplexPolygon(partial_);
  }

  private ILcdShape buildPolyline(ViewPolyline shape) throws TransformException {
    if (shape.getPartCount() == 0) {
      return null;
    }
    if (shape.getPartCount() == 1) {
      return polylinePart(shape, 0);
    }

    ILcdPolyline[] partial_ = new ILcdPolyline[shape.getPartCount()];
    for (int i = 0; i < shape.getPartCount(); i++) {
      partial_[i] = polylinePart(shape, i);
    }
    return new ComplexPolyline(partial_);
  }
}
