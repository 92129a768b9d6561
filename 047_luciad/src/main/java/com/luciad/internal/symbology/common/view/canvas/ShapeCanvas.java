/*
 * Declares the operations a symbology painter can issue against a canvas. These are drawing
 * commands that take opaque style objects together with points, point lists or shapes; editing
 * callbacks for paths, point sets and curves; a Z-order step; and factories that build
 * implementation objects from property trees. Style parameters are typed Object, so each
 * implementation decides which styles it understands. Implementations build the shapes they draw
 * with the geometry operations returned by getGeometryUtil.
 */
package com.luciad.internal.symbology.common.view.canvas;

import com.luciad.internal.shape.shape2D.EllipsoidalSizedShape;
import com.luciad.internal.symbology.common.PropertyTree;
import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.internal.symbology.common.view.canvas.constraint.PointCountConstraint;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.MutablePointSequence2D;

import java.util.List;

/**
 * A canvas offering drawing and editing operations for the shapes of a graphic.
 */
public interface ShapeCanvas<GeometryUtilType extends ShapeOperations> {

  GeometryUtilType getGeometryUtil();

  void onPolygonEdit(MutablePointSequence2D pathShape, PointCountConstraint constraint, boolean on);

  void onPolylineEdit(MutablePointSequence2D pathShape, PointCountConstraint constraint, boolean on);

  void onPointEdit(MutablePointSequence2D pathShape, PointCountConstraint constraint, boolean on);

  void onCurveEdit(EllipsoidalSizedShape curve, PointCountConstraint constraint, boolean on);

  void onVertexMove(MutablePointSequence2D vertices, int index, int into);

  void onVertexInsert(MutablePointSequence2D vertices, int index, int from, int into);

  void onVertexAdjust(MutablePointSequence2D vertices, int index, int from, double amount);

  void onShapeEdit(ILcdShape shapeReference);

  /**
   * Entry point for editing; the abstract painter dispatches it on the shape's type to one of the
   * on…Edit hooks.
   */
  void editShape(ILcdShape pathShape, PointCountConstraint constraint, boolean on);

  void drawPolyline(Object neutralDecoration, Object updatedDecoration, boolean grow, ILcdPoint... reference);

  void drawPath(Object earlyDecoration, Object earlyColor, boolean startNeedsDefinition, boolean endNeedsDefinition, ILcdPointList reference);

  void drawPolygon(Object decoration, Object shapeStyle, Object pathStyle, boolean grow, boolean stroked, ILcdPointList reference);

  void drawPointOffset(Object decoration, Object color, ILcdPoint reference, double direction);

  void drawShapeOutline(Object earlyDecoration, Object decoration, ILcdPointList shape);

  void drawPoints(Object decoration, Object color, ILcdPoint... reference);

  void drawOutlinedPath(Object decoration, Object pathStyle, ILcdPointList reference, double width, Object arrowDecoration, boolean nominalCentering, boolean radical, boolean fork);

  void drawBufferedPolyline(Object decoration, Object pathStyle, double width, Object texture, boolean nominalCentering, boolean radical, ILcdPoint... reference);

  void drawLine(Object primaryStyle, Object decoration, Object outlineStyle, ILcdPoint A, ILcdPoint B);

  void drawTriangle(Object primaryStyle, Object decoration, Object outlineStyle, ILcdPoint A, ILcdPoint B, ILcdPoint C);

  void drawArc(Object pathShape, ILcdPoint A, ILcdPoint B, double dir);

  void drawCircle(Object circleShape, ILcdPoint A, double angle0, double angle1, double extent);

  void drawEllipse(Object pathShape, ILcdPoint p0, ILcdPoint p1, double scale);

  void drawRectangle(Object ellipseShape, Object decoration, ILcdPoint A, double scaleX, double scaleY, double angle0, double angle1);

  /**
   * The abstract painter does not implement this, so concrete canvases supply the text drawing.
   */
  void drawText(String text, ILcdPoint p0, ILcdPoint p1, double offset);

  void drawClosedPath(Object circleShape, Object decoration, Object texture, ILcdPointList A, boolean closePath);

  void drawCurve(Object pathShape, ILcdCurve circularArc);

  void drawShapeWithFocus(Object markerStyle, Object decoration, Object color, Object pathShape, ILcdShape shape);

  /**
   * Draws an arbitrary shape by choosing a drawing command from its type; the abstract painter
   * handles bounds, polygons, compound shapes with a point-list base and Ellipse2D2 lists
   * separately, and sends any other shape to drawShapeWithFocus.
   */
  void drawStyledShape(Object markerStyle, Object decoration, Object color, Object pathShape, ILcdShape shape, boolean radical, boolean nominalCentering, Object texture);


  /**
   * Increments the Z-order used for the parts drawn next.
   */
  void incrementZOrder();

  /**
   * Factories that turn property trees into implementation-specific objects; the abstract painter
   * implements only createWithStyle and leaves the others to concrete canvases.
   */
  Object createGraphic(PropertyTree propertyTree);

  Object createStyledGraphic(PropertyTree propertyTree);

  Object createGroup(List<PropertyTree> propertyList);

  Object createOutline(PropertyTree propertyTree);

  Object createWithStyle(PropertyTree propertyTree, Object outlineStyle, Object pathIndicator);
}
