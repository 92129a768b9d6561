/*
 * Redraws the shape's line with both ends pulled in by a fraction of their end segments. When text
 * is given, it also places a label at the middle of the first segment, turned perpendicular to
 * that segment.
 */
package com.luciad.internal.symbology.common.view.canvas.arrow;

import com.luciad.internal.shape.ShapeUtil;
import com.luciad.internal.symbology.common.PropertyTree;
import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.internal.symbology.common.view.canvas.ShapeCanvas;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;

public class TextDecoration implements DecorationPainter {

  /**
   * Fraction of each end segment's length by which that end is moved.
   */
  private final double offsetFactor;
  private final Object stroke;
  private final ShapeCanvas painter;
  /**
   * Null when no text is given, and then drawDecoration skips the label.
   */
  private final Object label;

  public TextDecoration(double offsetFactor, Object stroke, ShapeCanvas painter, String text) {
    this.offsetFactor = offsetFactor;
    this.stroke = stroke;
    this.painter = painter;
    // the text is escaped so it stays a single JSON string value
    label = text == null ? null : painter.createOutline(PropertyTree.parse("{ \"type\": \"text\", \"text\": \"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\", \"size\": 22, \"offsety\": -11, \"oriented\" : true}"));
  }

  @Override
  public void drawDecoration(ILcdPointList shape, ILcdCurve startLabel, ILcdCurve endLabel, double scale, ShapeOperations so) {
    // offset start and end
    ILcdPoint fromStart = shape.getPoint(0);
    ILcdPoint secondPoint = shape.getPoint(1);
    // With offset 0.1 and a first segment of length 100, the start moves 10 toward the second
    // point. The end moves toward the penultimate point in the same way. At least two points are
    // needed.
    ILcdPoint start = offsetPoint(so, fromStart, secondPoint);

    ILcdPoint penultimatePoint = shape.getPoint(shape.getPointCount() - 2);
    ILcdPoint ultimatePoint = shape.getPoint(shape.getPointCount() - 1);
    ILcdPoint end = offsetPoint(so, ultimatePoint, penultimatePoint);

    // Passes the shifted start and end, with inner indices 1 to pointCount - 2, to
    // ShapeUtil.withEndpoints.
    painter.drawPath(stroke, null, false, false, ShapeUtil.withEndpoints(start, shape, 1, shape.getPointCount() - 2, end));

    // draw label in the middle of the first segment
    if (label != null) {
      ILcdPoint textPoint = so.pointBetween(fromStart, secondPoint);
      // The label angle is the first segment's heading minus 90.
      double angle = so.distance(fromStart, secondPoint) - 90;
      painter.drawPointOffset(label, null, textPoint, angle);
    }
  }

  private ILcdPoint offsetPoint(ShapeOperations so, ILcdPoint start, ILcdPoint end) {
    double distance = so.geodesicDistance(start, end);
    double angle = so.distance(start, end);
    return so.createCircleShape(start, distance * offsetFactor, angle);
  }

  public static DecorationPainter create(PropertyTree tree, Object codedValue, ShapeCanvas painter) {
    // Offset defaults to 0.1.
    double offset = tree.getDoubleOrDefault("offset", 0.1);
    String text = tree.getStringOrDefault("text", null);
    PropertyTree strokeTree = tree.getTreeOrDefault("stroke", null);
    // Without a "stroke" subtree, the object passed as codedValue is used as the stroke itself.
    Object stroke = codedValue;
    if (strokeTree != null) {
      stroke = painter.createGraphic(strokeTree);
    }
    return new TextDecoration(offset, stroke, painter, text);
  }
}
