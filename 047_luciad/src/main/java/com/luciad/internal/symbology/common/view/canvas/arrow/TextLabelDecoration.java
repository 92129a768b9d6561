/*
 * Each call picks two consecutive points of the shape and hands the text, both points and a scaled
 * height to the canvas. A stored negative index is resolved against the current point count.
 */
package com.luciad.internal.symbology.common.view.canvas.arrow;

import com.luciad.internal.symbology.common.c;
import com.luciad.internal.symbology.common.view.canvas.arrow.b;
import com.luciad.internal.symbology.common.view.canvas.e;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.E;
import com.luciad.shape.s;

/**
 * Draws a text label along one segment of a point list.
 */
public class TextLabelDecoration implements b {

  private final String text;
  /**
   * The index may be negative; it is resolved again on every call, so one instance follows shapes
   * whose point count changes.
   */
  private final int pointIndex;
  private final double height;

  private final e canvas;

  public TextLabelDecoration(String text, int pointIndex, double height, Object strokeObject, e canvas) {
    this.text = text;
    this.pointIndex = pointIndex;
    this.height = height;
    this.canvas = canvas;
  }

  @Override
  public void a(E ellipseShape, s fillStyle, s strokeStyle, double scale, com.luciad.internal.symbology.common.a.b geodeticCalculator) {
    // A negative index counts back from the end; -1 selects the last segment.
    int pointIndex = this.pointIndex < 0 ? ellipseShape.getPointCount() + this.pointIndex - 1 : this.pointIndex;
    // With 5 points, a stored -2 resolves to 2 and uses points 2 and 3; the shape needs at least
    // pointIndex + 2 points.
    int nextPointIndex = pointIndex + 1;
    ILcdPoint point1 = ellipseShape.getPoint(pointIndex);
    ILcdPoint point2 = ellipseShape.getPoint(nextPointIndex);
    // The height is multiplied by scale, so scale 2 with the default height 0.4 passes 0.8.
    canvas.a(text, point1, point2, scale * height);
  }

  public static b create(com.luciad.internal.symbology.common.b skelTree, int pointOffset, e canvas) {
    String text = skelTree.we("text");
    double height = skelTree.g("height", 0.4);
    Object solidStyle = canvas.b(c.exG());
    return new TextLabelDecoration(text, pointOffset, height, solidStyle, canvas);
  }
}
