/*
 * Builds an arrowhead complex stroke from its shape parameters and hands it to the StrokeWrapper
 * base. It keeps every parameter so the arrow can be rebuilt at another scale and compared by
 * value. createArrow picks the geometry for each ArrowType and derives a default height when the
 * given height is negative. It mirrors the shape along the line when forward is false, and it adds
 * an outline only when both an outline width and colour are given.
 */
package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.complexstroke2.ShaderSnippets;

import java.awt.Color;

class Arrow extends StrokeWrapper {
  private final ArrowType arrowType;
  private final double size;
  private final double height;
  private final double offset;
  private final boolean forward;
  private final double lineWidth;
  private final Color lineColor;
  private final ILcdIcon lineStyle;
  private final Color fillColor;
  private final ILcdIcon fillStyle;
  private final double outlineWidth;
  private final Color outlineColor;

  /**
   * Passes outline width 0 and a null colour, so createArrow skips the outline step.
   */
  Arrow(ArrowType arrowType, double size, double height, double offset, boolean forward, double lineWidth, Color lineColor, ILcdIcon lineStyle, Color fillColor, ILcdIcon fillStyle) {
    this(arrowType, size, height, offset, forward, lineWidth, lineColor, lineStyle, fillColor, fillStyle, 0, null);
  }

  Arrow(ArrowType arrowType, double size, double height, double offset, boolean forward, double lineWidth, Color lineColor, ILcdIcon lineStyle, Color fillColor, ILcdIcon fillStyle, double outlineWidth, Color outlineColor) {
    super(createArrow(arrowType, size, height, offset, forward, lineWidth, lineColor, lineStyle, fillColor, fillStyle, outlineWidth, outlineColor));
    this.arrowType = arrowType;
    this.size = size;
    this.height = height;
    this.offset = offset;
    this.forward = forward;
    this.lineWidth = lineWidth;
    this.lineColor = lineColor;
    this.lineStyle = lineStyle;
    this.fillColor = fillColor;
    this.fillStyle = fillStyle;
    this.outlineWidth = outlineWidth;
    this.outlineColor = outlineColor;
  }

  /**
   * x is the size along the line and y the raw height; a negative height selects a default that
   * depends on the type.
   */
  private static ALspComplexStroke createArrow(ArrowType arrowType, double x, double y, double offset, boolean forward, double lineWidth, Color lineColor, ILcdIcon lineStyle, Color fillColor, ILcdIcon fillStyle, double outlineWidth, Color outlineColor) {
    ALspComplexStroke result;
    // A null arrowType makes the enum switch throw NullPointerException before the default case is
    // reached.
    switch (arrowType) {
    case REGULAR_FILLED:
      // The default half-height is a quarter of the size: size 10 with height -1 gives y = 2.5,
      // while an explicit height 8 gives y = 4. Forward puts the tip at x and the notch at x*0.25;
      // backward puts the tip at 0 and the notch at x*0.75.
      y = y < 0 ? x * 0.25 : y * 0.5;
      result = forward ?
          combine(
              triangle(x, offset, 0, offset + y, x * 0.25, offset).setFillColor(fillColor).setFillIcon(fillStyle).build(),
              triangle(x, offset, 0, offset - y, x * 0.25, offset).setFillColor(fillColor).setFillIcon(fillStyle).build()
          ) :
          combine(
              triangle(0, offset, x, offset + y, x * 0.75, offset).setFillColor(fillColor).setFillIcon(fillStyle).build(),
              triangle(0, offset, x, offset - y, x * 0.75, offset).setFillColor(fillColor).setFillIcon(fillStyle).build()
          );
      break;
    case REGULAR_OUTLINED:
      y = y < 0 ? x * 0.25 : y * 0.5;
      // The five points run tip, back corner, notch, other back corner, tip. For forward size 10
      // and height -1 this gives x 10, 0, 2.5, 0, 10 against offset, offset+2.5, offset,
      // offset-2.5, offset.
      double[] xs = forward ? new double[] { x, 0, x * 0.25, 0, x } : new double[] { 0, x, x * 0.75, x, 0 };
      double[] ys = new double[] { offset, offset + y, offset, offset - y, offset };
      result = polylineBuilder().setPoints(xs, ys).setLineWidth(lineWidth).setColor(lineColor).setIcon(lineStyle).build();
      break;
    case PLAIN:
      // Plain heads default to a half-height equal to the size, so size 10 spreads the legs 10 to
      // each side of the offset.
      y = y < 0 ? x : y * 0.5;
      // u is added to the start value and v to the end value. Forward gives start offset+y and end
      // offset, so each leg closes onto the offset line at its end; backward does the reverse.
      double u = forward ? y : 0;
      double v = forward ? 0 : y;
      result = combine(
          segment(x, offset + u, offset + v, lineWidth, lineColor, lineStyle),
          segment(x, offset - u, offset - v, lineWidth, lineColor, lineStyle)
      );
      break;
    case PLAIN_OUTLINED:
      y = y < 0 ? x : y * 0.5;
      // The last point repeats the first, so the polyline also draws the closing side of the
      // triangle.
      result = forward ?
          polylineBuilder().setPoints(new double[]{0, x, 0, 0}, new double[]{offset + y, offset, offset - y, offset + y}).setLineWidth(lineWidth).setColor(lineColor).setIcon(lineStyle).build() :
          polylineBuilder().setPoints(new double[]{x, 0, x, x}, new double[]{offset + y, offset, offset - y, offset + y}).setLineWidth(lineWidth).setColor(lineColor).setIcon(lineStyle).build();
      break;
    case PLAIN_FILLED:
      y = y < 0 ? x : y * 0.5;
      u = forward ? y : 0;
      v = forward ? 0 : y;
      result = combine(
          fillSegmentBuilder().setLength(x).setStart(offset + u).setEnd(offset + v).setFillColor(fillColor).setFillIcon(fillStyle).build(),
          fillSegmentBuilder().setLength(x).setStart(offset - u).setEnd(offset - v).setFillColor(fillColor).setFillIcon(fillStyle).build()
      );
      break;
    case LEFT_HALF:
      // Half heads use the height without halving it; with a negative height the leg reaches the
      // full size x sideways.
      y = y < 0 ? x : y;
      result = segment(x, offset + (forward ? y : 0), offset + (forward ? 0 : y), lineWidth, lineColor, lineStyle);
      break;
    case RIGHT_HALF:
      y = y < 0 ? x : y;
      // Same as LEFT_HALF, but the values are subtracted from offset, so the leg falls on the
      // other side.
      result = segment(x, offset - (forward ? y : 0), offset - (forward ? 0 : y), lineWidth, lineColor, lineStyle);
      break;
    case DOUBLE_LEFT_HALF:
      y = y < 0 ? x : y;
      u = forward ? y : 0;
      v = forward ? 0 : y;
      result = combineMirrored(
          segment(x, offset + u, offset + v, lineWidth, lineColor, lineStyle),
          segment(x, offset + u, offset + v, lineWidth, lineColor, lineStyle)
      );
      break;
    case DOUBLE_RIGHT_HALF:
      y = y < 0 ? x : y;
      u = forward ? y : 0;
      v = forward ? 0 : y;
      result = combineMirrored(
          segment(x, offset - u, offset - v, lineWidth, lineColor, lineStyle),
          segment(x, offset - u, offset - v, lineWidth, lineColor, lineStyle)
      );
      break;
    case BLUNT:
      // One crossing bar from offset+y to offset-y, reversed when backward, with a default
      // half-length of half the size: size 10 gives a bar spanning 10.
      y = y < 0 ? x * 0.5 : y * 0.5;
      result = segment(x, offset + (forward ? y : -y), offset + (forward ? -y : y), lineWidth, lineColor, lineStyle);
      break;
    default:
      throw new IllegalArgumentException("Unknown arrow type : " + arrowType);
    }
    // The outline comes from scaling the finished shape at factor 1. Both outlineWidth > 0 and a
    // non-null colour are needed; otherwise the bare shape is returned.
    return outlineWidth > 0 && outlineColor != null ? result.scale(1, outlineWidth, outlineColor) : result;
  }

  private static ALspComplexStroke segment(double length, double start, double end, double width, Color color, ILcdIcon icon) {
    return ALspComplexStroke.segmentBuilder()
                 .setLength(length)
                 .setStart(start)
                 .setEnd(end)
                 .setWidth(width)
                 .setColor(color)
                 .setIcon(icon)
                 .build();
  }

  @Override
  ALspComplexStroke restyle(double width, double scale, Color color) {
    return new HaloStroke(this, width, scale, color);
  }

  @Override
  ALspComplexStroke scale(double factor, double outlineWidth, Color outlineColor) {
    // Rebuilds from the stored parameters with every length multiplied by factor, while colours,
    // icons, type and direction stay. A negative height stays negative for a positive factor, so
    // the default still applies: height -1 at factor 2 becomes -2, and y is again derived from the
    // doubled size.
    return new Arrow(arrowType,
                     size * factor,
                     height * factor,
                     offset * factor,
                     forward,
                     lineWidth * factor,
                     lineColor,
                     lineStyle,
                     fillColor,
                     fillStyle,
                     outlineWidth * factor,
                     outlineColor
    );
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires an exact class match, so an instance of a subclass never equals an Arrow.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    Arrow arrow = (Arrow) o;

    if (forward != arrow.forward) {
      return false;
    }
    // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which matches
    // the doubleToLongBits hashing below.
    if (Double.compare(arrow.outlineWidth, outlineWidth) != 0) {
      return false;
    }
    if (Double.compare(arrow.height, height) != 0) {
      return false;
    }
    if (Double.compare(arrow.lineWidth, lineWidth) != 0) {
      return false;
    }
    if (Double.compare(arrow.offset, offset) != 0) {
      return false;
    }
    if (Double.compare(arrow.size, size) != 0) {
      return false;
    }
    if (arrowType != arrow.arrowType) {
      return false;
    }
    if (fillColor != null ? !fillColor.equals(arrow.fillColor) : arrow.fillColor != null) {
      return false;
    }
    // Icons are compared by identity, which matches the System.identityHashCode calls in hashCode.
    if (fillStyle != arrow.fillStyle) {
      return false;
    }
    if (outlineColor != null ? !outlineColor.equals(arrow.outlineColor) : arrow.outlineColor != null) {
      return false;
    }
    if (lineColor != null ? !lineColor.equals(arrow.lineColor) : arrow.lineColor != null) {
      return false;
    }
    if (lineStyle != arrow.lineStyle) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (arrowType != null ? arrowType.ordinal() : 0);
    long temp;
    temp = Double.doubleToLongBits(size);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(height);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(offset);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (forward ? 1 : 0);
    temp = Double.doubleToLongBits(lineWidth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (lineColor != null ? lineColor.hashCode() : 0);
    result = 31 * result + (lineStyle != null ? System.identityHashCode(lineStyle) : 0);
    result = 31 * result + (fillColor != null ? fillColor.hashCode() : 0);
    result = 31 * result + (fillStyle != null ? System.identityHashCode(fillStyle) : 0);
    temp = Double.doubleToLongBits(outlineWidth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (outlineColor != null ? outlineColor.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Arrow{");

    sb.append("ArrowType=").append(arrowType);
    sb.append(", Size=").append(size);
    // A negative height stands for the default, so it is left out, and a zero offset is omitted
    // the same way. Icons and outline settings are not printed.
    if (height >= 0) {
      sb.append(", Height=").append(height);
    }
    if(offset != 0){
      sb.append(", Offset=").append(offset);
    }
    sb.append(", Forward=").append(forward);
    sb.append(", LineWidth=").append(lineWidth);
    sb.append(", LineColor=").append(ShaderSnippets.colorToString(lineColor));
    sb.append(", FillColor=").append(ShaderSnippets.colorToString(fillColor));

    return sb.toString();
  }
}
