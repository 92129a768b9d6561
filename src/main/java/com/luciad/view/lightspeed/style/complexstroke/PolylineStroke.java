/*
 * Draws a polyline across the stroke by turning each pair of neighbouring vertices into a line
 * stroke, padding each one with gaps to the polyline's full x range and composing them. All
 * geometry is built once in the constructor through createSegments and handed to the delegating
 * base, which does the drawing. The fields only keep the input for equality, hashing and toString.
 * A size factor or halo is applied by scaling the composed result.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;

import java.awt.Color;
import java.util.Arrays;

/**
 * A polyline of given vertices, color and line width, built from one line stroke per segment. An
 * icon can be given to paint the line with.
 */
class PolylineStroke extends DelegatingComplexStroke {

  /**
   * x runs along the line and y is the offset across it, as passed to the segment lines.
   */
  private final double[] xs;
  private final double[] ys;
  /**
   * When true, every segment length and gap is a relative length.
   */
  private final boolean relative;
  private final double lineWidth;
  private final Color lineColor;
  private final ILcdIcon lineIcon;
  /**
   * Kept for equals and hashCode; the size factor is applied only when building the segments.
   */
  private final double haloThickness;
  private final Color haloColor;

  /**
   * Creates a polyline stroke without halo.
   *
   * @param aXs        the x coordinates of the vertices
   * @param aYs        the y coordinates of the vertices
   * @param aRelative  whether the x coordinates are relative lengths
   * @param aLineWidth the line width
   * @param aLineColor the line color
   * @param aLineIcon  the icon to paint the line with, <code>null</code> to paint it in the color
   */
  PolylineStroke(double[] aXs, double[] aYs, boolean aRelative, double aLineWidth, Color aLineColor, ILcdIcon aLineIcon) {
    // No halo and size factor 1, so the composed segments are used unscaled.
    this(aXs, aYs, aRelative, aLineWidth, aLineColor, aLineIcon, 1.0, 0.0, null);
  }

  /**
   * Creates a polyline stroke that is scaled by the given size factor and may have a halo.
   */
  PolylineStroke(double[] aXs, double[] aYs, boolean aRelative, double aLineWidth, Color aLineColor, ILcdIcon aLineIcon,
                 double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // The wrapped stroke is built before the fields are set, so createSegments works only from its
    // arguments.
    super(createSegments(aXs, aYs, aRelative, aLineWidth, aLineColor, aLineIcon, aSizeFactor, aHaloThickness, aHaloColor));
    xs = aXs;
    ys = aYs;
    relative = aRelative;
    lineWidth = aLineWidth;
    lineColor = aLineColor;
    lineIcon = aLineIcon;
    haloThickness = aHaloThickness;
    haloColor = aHaloColor;
  }

  private static ALspComplexStroke createSegments(double[] aXs, double[] aYs, boolean aRelative, double aLineWidth, Color aLineColor, ILcdIcon aLineIcon,
                                                  double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Validation comes before any work; a single point or mismatched arrays are rejected.
    if (aXs == null || aYs == null) {
      throw new NullPointerException("The coordinates of the polyline should not be null.");
    }
    if (aXs.length < 2) {
      throw new IllegalArgumentException("Polyline requires at least 2 points");
    }
    if (aXs.length != aYs.length) {
      throw new IllegalArgumentException("Polyline x and y coordinate arrays do not match");
    }

    // The overall x range that every segment is padded to.
    double minX = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    for (double x : aXs) {
      minX = Math.min(minX, x);
      maxX = Math.max(maxX, x);
    }

    // Each segment is a line from its left to its right vertex, padded with gaps up to the
    // polyline's full width, so that all segments can be composed at the same point.
    ALspComplexStroke[] segments = new ALspComplexStroke[aXs.length - 1];
    for (int i = 0; i < segments.length; i++) {
      int left = i;
      int right = i + 1;
      // A segment running backwards is flipped so its line has non-negative length; its y values
      // swap with it.
      if (aXs[left] > aXs[right]) {
        left = i + 1;
        right = i;
      }
      double x0 = aXs[left];
      double x1 = aXs[right];
      LineBuilder line = line();
      if (aRelative) {
        line.lengthRelative(x1 - x0);
      } else {
        line.length(x1 - x0);
      }
      // The y values at the two ends become the line's start and end offsets.
      segments[i] = line.offset(aYs[left], aYs[right]).lineWidth(aLineWidth).lineColor(aLineColor).lineTexture(aLineIcon).build();

      // Example: xs {0, 4, 2} gives segment 0 from 0 to 4 with no gaps, and segment 1 flipped to
      // run from 2 to 4 with a leading gap of 2.
      if (x0 > minX) {
        segments[i] = append(aRelative ? gapRelative(x0 - minX) : gap(x0 - minX), segments[i]);
      }
      if (x1 < maxX) {
        segments[i] = append(segments[i], aRelative ? gapRelative(maxX - x1) : gap(maxX - x1));
      }
    }

    // Each padded segment spans maxX - minX, so all of them cover the same span when composed.
    ALspComplexStroke polyline = atomic(compose(segments));
    // && binds tighter than ||: a scaled copy is made for any size factor other than 1, or for a
    // positive halo with a color; otherwise the polyline is returned as built.
    if (aHaloThickness > 0.0 && aHaloColor != null || aSizeFactor != 1.0) {
      return polyline.scaled(aSizeFactor, aHaloThickness, aHaloColor);
    }
    return polyline;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    PolylineStroke that = (PolylineStroke) o;
    if (relative != that.relative) return false;
    if (Double.compare(that.haloThickness, haloThickness) != 0) return false;
    if (Double.compare(that.lineWidth, lineWidth) != 0) return false;
    if (haloColor != null ? !haloColor.equals(that.haloColor) : that.haloColor != null) return false;
    if (lineColor != null ? !lineColor.equals(that.lineColor) : that.lineColor != null) return false;
    // The icon compares by identity, matching identityHashCode in hashCode.
    if (lineIcon != that.lineIcon) return false;
    if (!Arrays.equals(xs, that.xs)) return false;
    return Arrays.equals(ys, that.ys);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + Arrays.hashCode(xs);
    result = 31 * result + Arrays.hashCode(ys);
    result = 31 * result + (relative ? 1 : 0);
    long temp = Double.doubleToLongBits(lineWidth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (lineColor != null ? lineColor.hashCode() : 0);
    result = 31 * result + (lineIcon != null ? System.identityHashCode(lineIcon) : 0);
    temp = Double.doubleToLongBits(haloThickness);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (haloColor != null ? haloColor.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Halo settings, the relative flag and the icon are left out.
    return "Polyline{" +
           "Xs=" + Arrays.toString(xs) +
           ", Ys=" + Arrays.toString(ys) +
           ", LineWidth=" + lineWidth +
           ", Color=" + TLinComplexStrokeUtil.formatColor(lineColor) +
           '}';
  }
}
