package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;

import java.awt.Color;

/**
 * Package private implementation of {@link ALspComplexStroke} to represent an arrow with a size, orientation and arrow type.
 */
class ArrowComplexStroke extends DelegatingComplexStroke {

  /**
   * All fields are kept only so that rebuildWithHalo can rebuild the arrow at a new scale and so
   * that equals, hashCode and toString can compare and print it; the drawn pattern is built once
   * in the constructor.
   */
  private final ALspComplexStroke.ArrowBuilder.ArrowType arrowType;
  private final double size;
  private final double height;
  private final double offset;
  private final boolean forward;
  private final double lineWidth;
  private final Color lineColor;
  private final ILcdIcon lineIcon;
  private final Color fillColor;
  private final ILcdIcon fillIcon;
  private final double haloThickness;
  private final Color haloColor;

  /**
   * Creates a new arrow with the given parameters, without a halo.
   *
   * @param aArrowType           The type of the arrow.
   * @param aSize                The size of the arrow.
   * @param aHeight              The height of the arrow. Negative for default height.
   * @param aOffset              The offset of the arrow on the y-axis.
   * @param aForward             Whether the arrow is forward oriented.
   * @param aLineWidth           The line width of the arrow.
   * @param aLineColor           The line color of the arrow.
   * @param aLineIcon            The line icon for texturing the arrow.
   * @param aFillColor           The fill color of the arrow.
   * @param aFillIcon            The fill icon for texturing the arrow.
   */
  ArrowComplexStroke(ALspComplexStroke.ArrowBuilder.ArrowType aArrowType,
                     double aSize,
                     double aHeight,
                     double aOffset,
                     boolean aForward,
                     double aLineWidth,
                     Color aLineColor,
                     ILcdIcon aLineIcon,
                     Color aFillColor,
                     ILcdIcon aFillIcon) {
    // A halo thickness of 0 and a null color fail the check at the end of buildStrokePattern, so
    // this arrow has no halo.
    this(aArrowType, aSize, aHeight, aOffset, aForward, aLineWidth, aLineColor, aLineIcon, aFillColor, aFillIcon, 0, null);
  }

  /**
   * Creates a new arrow with the given parameters and halo around it.
   *
   * @param aArrowType           The type of the arrow.
   * @param aSize                The size of the arrow.
   * @param aHeight              The height of the arrow. Negative for default height.
   * @param aOffset              The offset of the arrow on the y-axis.
   * @param aForward             Whether the arrow is forward oriented.
   * @param aLineWidth           The line width of the arrow.
   * @param aLineColor           The line color of the arrow.
   * @param aLineIcon            The line icon for texturing the arrow.
   * @param aFillColor           The fill color of the arrow.
   * @param aFillIcon            The fill icon for texturing the arrow.
   * @param aHaloThickness       The thickness of the halo around the arrow. Zero for no halo.
   * @param aHaloColor           The color of the halo around the arrow. Null for no halo.
   */
  ArrowComplexStroke(ALspComplexStroke.ArrowBuilder.ArrowType aArrowType,
                     double aSize,
                     double aHeight,
                     double aOffset,
                     boolean aForward,
                     double aLineWidth,
                     Color aLineColor,
                     ILcdIcon aLineIcon,
                     Color aFillColor,
                     ILcdIcon aFillIcon,
                     double aHaloThickness,
                     Color aHaloColor) {
    // The pattern is computed by a static method because nothing can run before the super call;
    // the fields are assigned only afterwards.
    super(buildStrokePattern(aArrowType, aSize, aHeight, aOffset, aForward, aLineWidth, aLineColor, aLineIcon, aFillColor, aFillIcon, aHaloThickness, aHaloColor));
    arrowType = aArrowType;
    size = aSize;
    height = aHeight;
    offset = aOffset;
    forward = aForward;
    lineWidth = aLineWidth;
    lineColor = aLineColor;
    lineIcon = aLineIcon;
    fillColor = aFillColor;
    fillIcon = aFillIcon;
    haloThickness = aHaloThickness;
    haloColor = aHaloColor;
  }

  private static ALspComplexStroke buildStrokePattern(ALspComplexStroke.ArrowBuilder.ArrowType aArrowType,
                                                      double aSize,
                                                      double aHeight,
                                                      double aOffset,
                                                      boolean aForward,
                                                      double aLineWidth,
                                                      Color aLineColor,
                                                      ILcdIcon aLineIcon,
                                                      Color aFillColor,
                                                      ILcdIcon aFillIcon,
                                                      double aHaloThickness,
                                                      Color aHaloColor) {

    ALspComplexStroke aStrokePattern;
    switch (aArrowType) {
      case REGULAR_FILLED: {
        // default half-height is a quarter of the size
        double h = aHeight < 0 ? aSize * 0.25 : 0.5 * aHeight;
        // Each half is a triangle from the tip at x = size to the outer corner at x = 0 and back
        // to a notch at a quarter of the size; a backward arrow mirrors this, with the notch at
        // three quarters.
        aStrokePattern = aForward
                         ? compose(filledTriangle(aSize, aOffset, 0, aOffset + h, aSize * 0.25, aOffset).fillColor(aFillColor).fillTexture(aFillIcon).build(),
                                   filledTriangle(aSize, aOffset, 0, aOffset - h, aSize * 0.25, aOffset).fillColor(aFillColor).fillTexture(aFillIcon).build())
                         : compose(filledTriangle(0, aOffset, aSize, aOffset + h, aSize * 0.75, aOffset).fillColor(aFillColor).fillTexture(aFillIcon).build(),
                                   filledTriangle(0, aOffset, aSize, aOffset - h, aSize * 0.75, aOffset).fillColor(aFillColor).fillTexture(aFillIcon).build());
        break;
      }
      case REGULAR_OUTLINED: {
        // default half-height is a quarter of the size
        double h = aHeight < 0 ? aSize * 0.25 : 0.5 * aHeight;
        // Five points trace tip, upper corner, notch, lower corner and tip again, so the outline
        // closes on itself.
        double[] x = aForward ? new double[]{aSize, 0, aSize * 0.25, 0, aSize} : new double[]{0, aSize, aSize * 0.75, aSize, 0};
        double[] y = new double[]{aOffset, aOffset + h, aOffset, aOffset - h, aOffset};
        aStrokePattern = polyline().points(x, y).lineWidth(aLineWidth).lineColor(aLineColor).lineTexture(aLineIcon).build();
        break;
      }
      case PLAIN: {
        // Unlike the regular types, the default half-height here equals the full size, giving a
        // wider head: size 10 spreads to plus and minus 10.
        double d = aHeight < 0 ? aSize : 0.5 * aHeight;
        // A forward arrow starts wide at x = 0 and narrows to the offset line at x = size; a
        // backward arrow swaps the two ends.
        double y0 = aForward ? d : 0;
        double y1 = aForward ? 0 : d;
        aStrokePattern = compose(createLine(aSize, aOffset + y0, aOffset + y1, aLineWidth, aLineColor, aLineIcon),
                                 createLine(aSize, aOffset - y0, aOffset - y1, aLineWidth, aLineColor, aLineIcon));
        break;
      }
      case PLAIN_OUTLINED: {
        double h = aHeight < 0 ? aSize : 0.5 * aHeight;
        // The first point is repeated at the end so the triangle outline closes.
        aStrokePattern = aForward ?
                             polyline().points(new double[]{0, aSize, 0, 0}, new double[]{aOffset + h, aOffset, aOffset - h, aOffset + h}).lineWidth(aLineWidth).lineColor(aLineColor).lineTexture(aLineIcon).build()
                                  :
                             polyline().points(new double[]{aSize, 0, aSize, aSize}, new double[]{aOffset + h, aOffset, aOffset - h, aOffset + h}).lineWidth(aLineWidth).lineColor(aLineColor).lineTexture(aLineIcon).build();
        break;
      }
      case PLAIN_FILLED: {
        double h = aHeight < 0 ? aSize : 0.5 * aHeight;
        double y0 = aForward ? h : 0;
        double y1 = aForward ? 0 : h;
        aStrokePattern = compose(filledLine().length(aSize).offset0(aOffset + y0).offset1(aOffset + y1).fillColor(aFillColor).fillTexture(aFillIcon).build(),
                                 filledLine().length(aSize).offset0(aOffset - y0).offset1(aOffset - y1).fillColor(aFillColor).fillTexture(aFillIcon).build());
        break;
      }
      case LEFT_HALF: {
        // Half arrows use the full height as their single side, not half of it as the symmetric
        // types do.
        double h = aHeight < 0 ? aSize : aHeight;
        double y0 = aForward ? h : 0;
        double y1 = aForward ? 0 : h;
        aStrokePattern =
          createLine(aSize, aOffset + y0, aOffset + y1, aLineWidth, aLineColor, aLineIcon);
        break;
      }
      case RIGHT_HALF: {
        double h = aHeight < 0 ? aSize : aHeight;
        double y0 = aForward ? h : 0;
        double y1 = aForward ? 0 : h;
        aStrokePattern =
          createLine(aSize, aOffset - y0, aOffset - y1, aLineWidth, aLineColor, aLineIcon);
        break;
      }
      case DOUBLE_LEFT_HALF: {
        double h = aHeight < 0 ? aSize : aHeight;
        double y0 = aForward ? h : 0;
        double y1 = aForward ? 0 : h;
        // Both segments are appended one after the other, so the same barb is drawn twice in a row
        // along the line.
        aStrokePattern = append(
          createLine(aSize, aOffset + y0, aOffset + y1, aLineWidth, aLineColor, aLineIcon),
          createLine(aSize, aOffset + y0, aOffset + y1, aLineWidth, aLineColor, aLineIcon)
        );
        break;
      }
      case DOUBLE_RIGHT_HALF: {
        double h = aHeight < 0 ? aSize : aHeight;
        double y0 = aForward ? h : 0;
        double y1 = aForward ? 0 : h;
        aStrokePattern = append(
          createLine(aSize, aOffset - y0, aOffset - y1, aLineWidth, aLineColor, aLineIcon),
          createLine(aSize, aOffset - y0, aOffset - y1, aLineWidth, aLineColor, aLineIcon)
        );
        break;
      }
      case BLUNT: {
        // default half-height is half of the size
        double h = aHeight < 0 ? aSize * 0.5 : aHeight * 0.5;
        double y0 = aForward ? h : -h;
        double y1 = aForward ? -h : h;
        aStrokePattern =
          createLine(aSize, aOffset + y0, aOffset + y1, aLineWidth, aLineColor, aLineIcon);
        break;
      }
      // This is reached only if a new ArrowType constant is added without a matching case here.
      default: {
        throw new IllegalArgumentException("Unknown arrow type : " + aArrowType);
      }
    }

    // A halo is added only when both a positive thickness and a color are given; 1.0 keeps the
    // current size.
    return aHaloThickness > 0 && aHaloColor != null
           ? aStrokePattern.scaled(1.0, aHaloThickness, aHaloColor)
           : aStrokePattern;
  }

  private static ALspComplexStroke createLine(
      double aLengthFixed, double aY0, double aY1, double aLineWidth, Color aLineColor, ILcdIcon aLineIcon
  ) {
    return ALspComplexStroke.line()
        .length(aLengthFixed)
        .offset0(aY0)
        .offset1(aY1)
        .lineWidth(aLineWidth)
        .lineColor(aLineColor)
        .lineTexture(aLineIcon)
        .build();
  }

  @Override
  ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // The arrow as a whole is wrapped in a textured halo, unlike rebuildWithHalo, which rebuilds
    // the geometry.
    return new HaloTexturedStroke(this, aSizeFactor, aHaloThickness, aHaloColor);
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Every length is scaled by the factor, and colors and icons are kept. A negative height stays
    // negative, so the default height still applies and is then derived from the scaled size.
    return new ArrowComplexStroke(arrowType, size * aSizeFactor, height * aSizeFactor, offset * aSizeFactor, forward, lineWidth * aSizeFactor, lineColor, lineIcon, fillColor, fillIcon, aHaloThickness * aSizeFactor, aHaloColor);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    ArrowComplexStroke that = (ArrowComplexStroke) o;

    if (forward != that.forward) return false;
    if (Double.compare(that.haloThickness, haloThickness) != 0) return false;
    if (Double.compare(that.height, height) != 0) return false;
    if (Double.compare(that.lineWidth, lineWidth) != 0) return false;
    if (Double.compare(that.offset, offset) != 0) return false;
    if (Double.compare(that.size, size) != 0) return false;
    if (arrowType != that.arrowType) return false;
    if (fillColor != null ? !fillColor.equals(that.fillColor) : that.fillColor != null) return false;
    // Icons are compared by identity, which matches the identityHashCode used in hashCode.
    if (fillIcon != that.fillIcon) return false;
    if (haloColor != null ? !haloColor.equals(that.haloColor) : that.haloColor != null) return false;
    if (lineColor != null ? !lineColor.equals(that.lineColor) : that.lineColor != null) return false;
    if (lineIcon != that.lineIcon) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // The ordinal is used rather than the enum's hashCode, which can change from one run to the
    // next.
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
    result = 31 * result + (lineColor != null ? lineColor.hashCode() : 0); // different instances should be equal
    result = 31 * result + (lineIcon != null ? System.identityHashCode(lineIcon) : 0); // different instances cannot be equal
    result = 31 * result + (fillColor != null ? fillColor.hashCode() : 0); // different instances should be equal
    result = 31 * result + (fillIcon != null ? System.identityHashCode(fillIcon) : 0); // different instances cannot be equal
    temp = Double.doubleToLongBits(haloThickness);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (haloColor != null ? haloColor.hashCode() : 0); // different instances should be equal
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("Arrow{");
    builder.append("ArrowType=").append(arrowType);
    builder.append(", Size=").append(size);
    // A negative height means the default, and a zero offset is the default, so neither is
    // printed.
    if (this.height >= 0) {
      builder.append(", Height=").append(height);
    }
    if (this.offset != 0) {
      builder.append(", Offset=").append(offset);
    }
    builder.append(", Forward=").append(forward);
    builder.append(", LineWidth=").append(lineWidth);
    builder.append(", LineColor=").append(TLinComplexStrokeUtil.formatColor(lineColor));
    builder.append(", FillColor=").append(TLinComplexStrokeUtil.formatColor(fillColor));
    return builder.toString();
  }
}
