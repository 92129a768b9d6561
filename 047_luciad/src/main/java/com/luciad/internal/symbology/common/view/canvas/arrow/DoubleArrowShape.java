/*
 * Builds an arrow head as a five-point spline from first through a left base, a tip and a right
 * base to second. Depending on ArrowStyle it also draws extra strokes straight onto the
 * ShapeCanvas: a line through the head for DOUBLE, or two short side lines for WITH_ANTENNAS.
 * computeGap sets the head width, using the stroke width for DOUBLE and the unscaled length for
 * the other styles. Extra strokes are created on construction or on first use, then reused.
 */
package com.luciad.internal.symbology.common.view.canvas.arrow;

import com.luciad.internal.symbology.common.PropertyTree;
import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.internal.symbology.common.view.canvas.ShapeCanvas;
import com.luciad.shape.Path2;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public class DoubleArrowShape implements ArrowShape {
  private final double lengthFactor;
  private final double gapFactor;
  private final Object stroke;
  /**
   * Antenna strokes. They stay null until the six-argument constructor sets them or the first
   * WITH_ANTENNAS draw creates them.
   */
  private Object firstStroke;
  private Object secondStroke;
  private ArrowStyle style;
  private ShapeCanvas painter;

  public DoubleArrowShape(double lengthFactor, double gapFactor, ArrowStyle style, ShapeCanvas painter, Object first, Object second) {
    this(lengthFactor, gapFactor, style, painter);
    firstStroke = first;
    secondStroke = second;
  }

  /**
   * Passes a null painter, which works only because PLAIN neither creates a stroke nor draws
   * through the painter.
   */
  public DoubleArrowShape(double lengthFactor, double gapFactor) {
    this(lengthFactor, gapFactor, ArrowStyle.PLAIN, null);
  }

  public DoubleArrowShape(double lengthFactor, double gapFactor, ArrowStyle style, ShapeCanvas painter) {
    this.lengthFactor = lengthFactor;
    this.gapFactor = gapFactor;
    this.style = style;
    this.painter = painter;
    // Only DOUBLE needs the through-line stroke up front; the other styles leave it null.
    this.stroke = style == ArrowStyle.DOUBLE ? painter.createGraphic(PropertyTree.EMPTY) : null;
  }

  @Override
  public double scaleLength(double scale) {
    return scale * lengthFactor;
  }

  @Override
  public void drawArrowShape(ILcdPoint first, ILcdPoint second, double deltaAngle, double strokeWidth, double scale, ShapeOperations so, Path2 path) {
    // The value from so.distance is treated as a heading in degrees; adding 180 gives the reverse
    // heading used for the left base.
    double direction = so.distance(first, second);
    double leftAngle = direction + 180;
    double gap = computeGap(strokeWidth, scale);
    // Both bases use the distance (gap - strokeWidth) / 2, e.g. gap 6 and stroke width 4 give 1.
    ILcd2DEditablePoint leftBase = so.createCircleShape(first, (gap - strokeWidth) / 2, leftAngle);
    ILcd2DEditablePoint rightBase = so.createCircleShape(second, (gap - strokeWidth) / 2, direction);
    // The tip is built from a point half a stroke width along the heading, then moved scale units
    // at deltaAngle.
    ILcd2DEditablePoint tip = so.createCircleShape(so.createCircleShape(first, strokeWidth / 2, direction), scale, deltaAngle);
    switch (style) {
      case DOUBLE:
        ILcdPoint[] middle = {first, leftBase, tip, rightBase, second};
        path.getCurves().add(so.createSpline(middle));
        // Control points are placed 2 * (scale + strokeWidth) from each end along the base-to-tip
        // heading, which forms two long segments whose crossing is computed next.
        ILcdPoint leftControlPoint = so.createCircleShape(first, (scale + strokeWidth) * 2, so.distance(leftBase, tip));
        ILcd2DEditablePoint rightControlPoint = so.createCircleShape(second, (scale + strokeWidth) * 2, so.distance(rightBase, tip));
        // The array is pre-filled with a copy of leftControlPoint; whatever element 0 holds after
        // countIntersections becomes the middle of the through line.
        final ILcd2DEditablePoint[] segmentIntersection = new ILcd2DEditablePoint[]{leftControlPoint.cloneAs2DEditablePoint()};

        // test for segment intersection
        so.countIntersections(so.createSpline(first, leftControlPoint),
                              so.createSpline(second, rightControlPoint),
                              segmentIntersection);
        ILcd2DEditablePoint middlePoint = segmentIntersection[0];

        ILcdPoint[] segments = {first, middlePoint, second};
        // The through line is drawn on the canvas with its own stroke, not added to the arrow
        // path.
        painter.drawPolyline(stroke, null, false, segments);
        break;
      case WITH_ANTENNAS:
        // left bottom antenna
        double length = so.geodesicDistance(leftBase, tip);
        double angle = so.distance(leftBase, tip);
        // Each antenna starts half the base-to-tip length along that edge and runs half the gap
        // sideways, at -90 on the left and +90 on the right.
        ILcd2DEditablePoint leftBottomAntennaStart = so.createCircleShape(leftBase, length / 2, angle);
        ILcd2DEditablePoint leftBottomAntennaEnd = so.createCircleShape(leftBottomAntennaStart, gap / 2, angle - 90);
        if (firstStroke == null) {
          firstStroke = painter.createGraphic(PropertyTree.EMPTY);
        }
        painter.drawPolyline(firstStroke, null, false, new ILcdPoint[]{leftBottomAntennaStart, leftBottomAntennaEnd});
        // right top antenna
        length = so.geodesicDistance(rightBase, tip);
        angle = so.distance(rightBase, tip);
        ILcd2DEditablePoint rightTopAntennaStart = so.createCircleShape(rightBase, length / 2, angle);
        ILcd2DEditablePoint rightTopAntennaEnd = so.createCircleShape(rightTopAntennaStart, gap / 2, angle + 90);
        if (secondStroke == null) {
          secondStroke = painter.createGraphic(PropertyTree.EMPTY);
        }
        painter.drawPolyline(secondStroke, null, false, new ILcdPoint[]{rightTopAntennaStart, rightTopAntennaEnd});
        // no break, as this is a superset of the plain shape
      case PLAIN:
      default:
        path.getCurves().add(so.createSpline(first, leftBase, tip, rightBase, second));
        break;
    }
  }

  /**
   * For DOUBLE, gap factor 1.5 and stroke width 4 give 6. Otherwise the factor multiplies scale /
   * lengthFactor, e.g. 2 * (7 / 0.7) = 20.
   */
  protected double computeGap(double strokeWidth, double scale) {
    double activeGapFactor = gapFactor;
    switch (style) {
      case DOUBLE:
        return activeGapFactor * strokeWidth;
      default:
        return activeGapFactor * (scale / lengthFactor);
    }
  }
}
