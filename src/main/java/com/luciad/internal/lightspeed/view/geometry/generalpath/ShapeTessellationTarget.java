/*
 * Declares the operations that discretize model shapes into a GeneralPath in world coordinates,
 * one method per shape kind. Each takes the model-to-world transformation and a maximum edge size.
 * Callers can pass the same path through several calls to build up one result. The overloads with
 * a first-point flag let one call continue the path left by the previous call instead of repeating
 * its last point.
 */
package com.luciad.internal.lightspeed.view.geometry.generalpath;

import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;

/**
 * Turns shapes into world paths: each method appends the outline of a shape, transformed to the
 * world, to a {@link GeneralPath}, with edges no longer than the given maximum edge size.
 */
public interface ShapeTessellationTarget {

  /**
   * Takes any surface, whereas the methods below each take one specific shape kind.
   */
  void appendSurface(ILcdSurface aSurface, ILcdModelXYZWorldTransformation aModel2World, GeneralPath aPathSFCT, double aMaxEdgeSize);

  void appendCurve(ILcdCurve aCurve, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aPath, double aMaxEdgeSize);

  /**
   * @param aAppendFirstPoint whether the first point of the curve is added; false continues a
   *                          path that already ends in it
   */
  void appendCurve(ILcdCurve aCurve, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aPath, boolean aAppendFirstPoint, double aMaxEdgeSize);

  void appendPolygon(ILcdPolygon aPolygon, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aPath, double aMaxEdgeSize);

  /**
   * Uses the same flag as the curve overload: false when the path already ends at the polygon's
   * first point.
   */
  void appendPolygon(ILcdPolygon aPolygon, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aPath, boolean aAppendFirstPoint, double aMaxEdgeSize);

  /**
   * Takes a polygon made of several rings in a single call.
   */
  void appendComplexPolygon(ILcdComplexPolygon aComplexPolygon, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aPath, double aMaxEdgeSize);

  void appendCircle(ILcdCircle aCircle, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aPath, double aMaxEdgeSize);

  void appendEllipse(ILcdEllipse aEllipse, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aPath, double aMaxEdgeSize);

  void appendArc(ILcdArc aArc, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aPath, double aMaxEdgeSize);

  void appendArcBand(ILcdArcBand aArcBand, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aPath, double aMaxEdgeSize);

  /**
   * @param aAddFractions whether the path gets the fraction along the polyline of each point
   */
  void appendPolyline(ILcdPolyline aPolyline, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aPath, double aMaxEdgeSize, boolean aAddFractions);

  void appendPointList(ILcdPointList aPointList, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aPath, double aMaxEdgeSize);

  /**
   * Point-list counterpart of the first-point overloads above.
   */
  void appendPointList(ILcdPointList aPointList, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aPath, boolean aAppendFirstPoint, double aMaxEdgeSize);

  /**
   * Takes a whole list of shapes in one call, appending all of them to the same path.
   */
  void appendShapeList(ILcdShapeList aShapeList, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aPath, double aMaxEdgeSize);
}
