/*
 * Draws a short line across one segment of the shape, perpendicular to it and centred on its
 * midpoint. Its length is heightFactor times scale.
 */
package com.luciad.internal.symbology.common.view.canvas.arrow;

import com.luciad.internal.symbology.common.PropertyTree;
import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.internal.symbology.common.view.canvas.ShapeCanvas;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public class SegmentDecoration implements DecorationPainter {
  /**
   * Segment index; -1 means the last segment.
   */
  private final int index;
  private final double heightFactor;
  private final Object stroke;
  private final ShapeCanvas painter;

  public SegmentDecoration(int index, double heightFactor, Object stroke, ShapeCanvas painter) {
    this.index = index;
    this.heightFactor = heightFactor;
    this.stroke = stroke;
    this.painter = painter;
  }

  @Override
  public void drawDecoration(ILcdPointList shape, ILcdCurve startLabel, ILcdCurve endLabel, double scale, ShapeOperations so) {
    // -1 resolves to pointCount - 2, e.g. 3 for five points, which gives the segment from point 3
    // to point 4. The shape needs at least two points.
    int i = index == -1 ? shape.getPointCount() - 2 : index;
    ILcdPoint start = shape.getPoint(i);
    ILcdPoint end = shape.getPoint(i + 1);
    ILcdPoint between = so.pointBetween(start, end);
    // Adding 90 to the segment heading gives the perpendicular, and the start point uses the
    // opposite heading.
    double angle = so.distance(start, end) + 90;
    // This is half of the total length, applied on each side: height 1.1 and scale 10 give 5.5
    // either way, 11 overall.
    double length = heightFactor * scale / 2;
    ILcd2DEditablePoint endPoint = so.createCircleShape(between, length, angle);
    ILcd2DEditablePoint startPoint = so.createCircleShape(between, length, angle - 180);
    painter.drawPolyline(stroke, null, false, new ILcdPoint[]{startPoint, endPoint});
  }

  public static DecorationPainter create(PropertyTree tree, int index, ShapeCanvas painter) {
    Object stroke = painter.createGraphic(tree.getTreeOrDefault("stroke", PropertyTree.EMPTY));
    // Height defaults to 1.1 when the tree gives none.
    double height = tree.getDoubleOrDefault("height", 1.1);
    return new SegmentDecoration(index, height, stroke, painter);
  }
}
