/*
 * Describes an elliptical arc given by a start angle, a sweep in degrees, a vertical center and a
 * radius, drawn inside a box getLength() wide. The constructor computes the arc's covered
 * horizontal span and vertical offsets once from the angles. These cached bounds then set the
 * reported length, the min and max heights and the left shift used while painting. Painting flips
 * the y axis, hands paintShape an open-arc supplier and a pie supplier, then undoes both
 * transforms.
 */
package com.luciad.internal.view.paint.pattern;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

/**
 * An arc style.
 *
 */
public class ArcPattern extends FillablePattern {
  private final double startAngle;
  private final double sweep;
  private final double centerY;
  private final double radius;
  /**
   * These bounds are not final because a private helper assigns them, and Java allows final fields
   * to be set only directly in the constructor.
   */
  private double minHeightOffset;
  private double maxHeightOffset;
  private double minX;
  private double maxX;

  public ArcPattern(double length,
                    LengthUnit unit,
                    boolean filled,
                    Color lineColor,
                    double width,
                    boolean dashed,
                    boolean closed,
                    Color outlineColor,
                    double startAngle,
                    double sweep,
                    double centerY,
                    double radius,
                    double outlineOffset,
                    Color fillColor) {
    super(length, unit, filled, lineColor, width, dashed, closed, outlineColor, outlineOffset, fillColor);
    this.startAngle = startAngle;
    this.sweep = sweep;
    this.centerY = centerY;
    this.radius = radius;
    computeBounds();
  }

  private void computeBounds() {
    computeHorizontalBounds();
    computeVerticalBounds();
  }

  private void computeVerticalBounds() {
    // Normalizing the start into (-270, 90] lets a single comparison with start + sweep tell
    // whether the sweep passes 90 degrees. Normalizing into (-90, 270] below does the same for
    // 270.
    double x = startAngle;
    while (x > 90) {
      x -= 360;
    }
    while (x <= -270) {
      x += 360;
    }
    boolean hitTop = x <= 90 && 90 <= x + sweep;
    x = startAngle;
    while (x > 270) {
      x -= 360;
    }
    while (x <= -90) {
      x += 360;
    }
    boolean hitBottom = x <= 270 && 270 <= x + sweep;

    // If no pole is crossed, the extreme sines lie at the two endpoints. Start 0 with sweep 45
    // gives sines 0 and about 0.707, so the offsets span centerY to centerY + 0.707 * radius.
    double minSin = Math.sin(startAngle * (Math.PI / 180));
    double maxSin = minSin;
    double endSin = Math.sin((startAngle + sweep) * (Math.PI / 180));

    minSin = hitBottom ? -1 : Math.min(minSin, endSin);
    maxSin = hitTop ? 1 : Math.max(maxSin, endSin);

    minHeightOffset = minSin * radius + centerY;
    maxHeightOffset = maxSin * radius + centerY;
  }

  private void computeHorizontalBounds() {
    double x = startAngle;
    while (x > 180) {
      x -= 360;
    }
    while (x <= -180) {
      x += 360;
    }
    // The same wrap-around test is used for 180 degrees, with the start in (-180, 180], and for 0
    // degrees, with the start in (-360, 0].
    boolean hitWest = x <= 180 && 180 <= x + sweep;
    x = startAngle;
    while (x > 0) {
      x -= 360;
    }
    while (x <= -360) {
      x += 360;
    }
    boolean hitEast = x <= 0 && 0 <= x + sweep;

    double minCos = Math.cos(startAngle * (Math.PI / 180));
    double maxCos = minCos;
    double endCos = Math.cos((startAngle + sweep) * (Math.PI / 180));

    minCos = hitWest ? -1 : Math.min(minCos, endCos);
    maxCos = hitEast ? 1 : Math.max(maxCos, endCos);

    // Maps cosine -1..1 onto 0..getLength(). Start 0 with sweep 90 gives cosines 1 and 0 and hits
    // 0 degrees, so minX is half the length and maxX the full length.
    minX = 0.5 * (minCos + 1) * getLength();
    maxX = 0.5 * (maxCos + 1) * getLength();
  }

  @Override
  public double scaledLength(double mapScale) {
    // Only the horizontal span the arc actually covers counts as length; it is multiplied by
    // mapScale unless the unit is FIXED.
    return getUnit() == LengthUnit.FIXED ? maxX - minX : (maxX - minX) * mapScale;
  }

  @Override
  public double getMinHeight() {
    // Both heights always include the baseline 0 and extend by half the stroke width.
    return Math.min(0, minHeightOffset) - getWidth() / 2;
  }

  @Override
  public double getMaxHeight() {
    return Math.max(0, maxHeightOffset) + getWidth() / 2;
  }

  @Override
  protected void paintRange(Graphics2D g, RenderMode mode, double min, double max) {
    g.scale(1, -1);
    // Shifting left by minX makes the covered span start at the pattern origin, matching the
    // length reported by scaledLength.
    g.translate(-minX, 0);

    double x = 0;
    double minY = centerY - radius;
    double w = getLength();
    double h = 2 * radius;

    paintShape(g, mode,
               () -> new Arc2D.Double(x, minY, w, h, -startAngle, -sweep, Arc2D.OPEN),
               () -> new Arc2D.Double(x, minY, w, h, -startAngle, -sweep, Arc2D.PIE));

    // Both transforms are reversed in the opposite order instead of restoring a saved transform.
    g.translate(minX, 0);
    g.scale(1, -1);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    ArcPattern that = (ArcPattern) o;

    if (Double.compare(that.startAngle, startAngle) != 0) return false;
    if (Double.compare(that.sweep, sweep) != 0) return false;
    if (Double.compare(that.centerY, centerY) != 0) return false;
    if (Double.compare(that.radius, radius) != 0) return false;
    if (Double.compare(that.minHeightOffset, minHeightOffset) != 0) return false;
    if (Double.compare(that.maxHeightOffset, maxHeightOffset) != 0) return false;
    if (Double.compare(that.minX, minX) != 0) return false;
    return Double.compare(that.maxX, maxX) == 0;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + Double.hashCode(startAngle);
    result = 31 * result + Double.hashCode(sweep);
    result = 31 * result + Double.hashCode(centerY);
    result = 31 * result + Double.hashCode(radius);
    result = 31 * result + Double.hashCode(minHeightOffset);
    result = 31 * result + Double.hashCode(maxHeightOffset);
    result = 31 * result + Double.hashCode(minX);
    result = 31 * result + Double.hashCode(maxX);
    return result;
  }

  @Override
  public String toString() {
    return "Arc[start=" + startAngle + ",angle=" + sweep + "]";
  }
}
