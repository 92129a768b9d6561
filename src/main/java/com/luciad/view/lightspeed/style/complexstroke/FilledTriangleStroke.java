/*
 * Fills one triangle, given by three vertices, as part of a complex stroke. It is painted as a
 * closed Java2D path and also emitted as shader source that tests whether the sample point (rs, t)
 * lies inside the triangle. The constructor caches the bounding box, which the length and extent
 * methods and the shader generator all read. When a halo thickness is set, appendCode first emits
 * a halo line along each of the three edges and then the fill test. scaled builds a new instance
 * carrying the halo, and equals and hashCode compare the fill icon by identity.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeMethod;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.Arrays;
import java.util.List;

import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.assignColor;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.parseLength;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.parseValue;

/**
 * This stroke defines a filled triangle, optionally with halo.
 */
class FilledTriangleStroke extends ALspComplexStroke {

  /**
   * Vertex x values, in input order; in generated code they are compared against rs, while ys are
   * compared against t.
   */
  private final double[] xs;
  private final double[] ys;
  /**
   * When true, x values are fractions that the shader multiplies by aMaxU and that
   * getRelativeLength reports; otherwise they are fixed units reported by getLength.
   */
  private final boolean relativeCoordinates;
  private final Color fillColor;
  /**
   * Null when no fill icon was given, in which case paint passes a null icon to configureGraphics.
   */
  private final IconStrokeTexture fillTexture;
  /**
   * Zero for instances built by the package constructor; only a positive value makes appendCode
   * emit the halo edges and the halo colour assignment.
   */
  private final double haloThickness;
  private final Color haloColor;

  /**
   * Bounding box, computed once. minX is subtracted from every x in the shader so the triangle
   * starts at rs = 0, and maxX - minX is its length along the line.
   */
  private final double minX;
  private final double maxX;
  private final double minY;
  private final double maxY;

  FilledTriangleStroke(double aX0, double aY0, double aX1, double aY1, double aX2, double aY2,
                       boolean aRelativeCoordinates,
                       Color aFillColor, ILcdIcon aFillIcon) {
    // Package entry point: no texture filtering, no halo thickness and no halo colour.
    this(aX0, aY0, aX1, aY1, aX2, aY2, aRelativeCoordinates, aFillColor, aFillIcon, false, 0, null);
  }

  private FilledTriangleStroke(double aX0, double aY0, double aX1, double aY1, double aX2, double aY2,
                               boolean aRelativeCoordinates,
                               Color aFillColor, ILcdIcon aFillIcon,
                               boolean aFiltering, double aHaloThickness, Color aHaloColor) {
    xs = new double[]{aX0, aX1, aX2};
    ys = new double[]{aY0, aY1, aY2};
    relativeCoordinates = aRelativeCoordinates;
    fillColor = aFillColor;
    fillTexture = aFillIcon != null ? new IconStrokeTexture(aFillIcon, aFiltering, true) : null;
    haloThickness = aHaloThickness;
    haloColor = aHaloColor;

    // Example: xs = {2, 5, 3} gives minX 2 and maxX 5, so the reported length is 3.
    minX = Math.min(xs[0], Math.min(xs[1], xs[2]));
    maxX = Math.max(xs[0], Math.max(xs[1], xs[2]));
    minY = Math.min(ys[0], Math.min(ys[1], ys[2]));
    maxY = Math.max(ys[0], Math.max(ys[1], ys[2]));
  }

  @Override
  double getLength(double aScaleFactor) {
    // Exactly one of getLength and getRelativeLength is non-zero, chosen by relativeCoordinates.
    return relativeCoordinates ? 0 : maxX - minX;
  }

  @Override
  double getRelativeLength(double aScaleFactor) {
    return relativeCoordinates ? maxX - minX : 0;
  }

  @Override
  double getMaxExtent(double aScaleFactor) {
    // The range always includes 0, and a negative halo counts as 0. Example: ys = {1, 4, 2} with
    // halo 0.5 gives a max extent of 4.5 and a min extent of -0.5.
    return Math.max(0, maxY) + Math.max(0, haloThickness);
  }

  @Override
  double getMinExtent(double aScaleFactor) {
    return Math.min(0, minY) - Math.max(0, haloThickness);
  }

  @Override
  double getLeftExtent(double aScaleFactor) {
    // Sideways the triangle adds only its halo, so the left and right extents mirror each other.
    return -Math.max(0, haloThickness);
  }

  @Override
  double getRightExtent(double aScaleFactor) {
    return Math.max(0, haloThickness);
  }

  @Override
  boolean supportsFilling() {
    return true;
  }

  @Override
  boolean supportsHalo() {
    return true;
  }

  @Override
  void paint(Graphics2D aGraphics) {
    TLinComplexStrokeUtil.configureGraphics(aGraphics, fillTexture == null ? null : fillTexture.getIcon(), fillColor);
    Path2D.Double path = new Path2D.Double();
    // The Java2D path uses the stored coordinates as given, without the minX shift used in
    // appendCode.
    path.moveTo(xs[0], ys[0]);
    path.lineTo(xs[1], ys[1]);
    path.lineTo(xs[2], ys[2]);
    path.closePath();

    aGraphics.fill(path);
  }

  @Override
  boolean appendCode(List<String> aSourceSFCT, TLinComplexStrokeUtil.AppendArguments aAppendArguments, int aDepth, TLinComplexStrokeUtil.ResultMode aResultMode, double aFixedOffsetLeft, double aRelativeOffsetLeft, double aFixedOffsetRight, double aRelativeOffsetRight, boolean aRegularSetToFalse, boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular, boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked) {
    String prefix = TLinComplexStrokeUtil.prefix(aDepth);

    aSourceSFCT.add(prefix + "// Filled triangle\n");

    String point0, point1, point2;
    // Each point is shifted by minX; relative x values are also multiplied by aMaxU. Example:
    // xs[0] = 0.5 and minX = 0.25 give an x of 0.25 times aMaxU.
    if (relativeCoordinates) {
      point0 = "t_vec2( " + parseValue(xs[0] - minX) + " * aMaxU, " + parseValue(ys[0]) + " )";
      point1 = "t_vec2( " + parseValue(xs[1] - minX) + " * aMaxU, " + parseValue(ys[1]) + " )";
      point2 = "t_vec2( " + parseValue(xs[2] - minX) + " * aMaxU, " + parseValue(ys[2]) + " )";
    } else {
      point0 = "t_vec2( " + parseValue(xs[0] - minX) + ", " + parseValue(ys[0]) + " )";
      point1 = "t_vec2( " + parseValue(xs[1] - minX) + ", " + parseValue(ys[1]) + " )";
      point2 = "t_vec2( " + parseValue(xs[2] - minX) + ", " + parseValue(ys[2]) + " )";
    }

    // With a halo, the three edge blocks come first, and the fill test additionally limits rs to
    // the range from 0 up to, but excluding, the triangle length.
    if (haloThickness > 0) {
      // When we have a halo, we check whether rs falls within the bounds of the triangle.
      double length = (maxX - minX);
      String len = parseLength(relativeCoordinates ? 0 : length, relativeCoordinates ? length : 0);
      // The edges 0-1, 1-2 and 2-0 cover each side once; each block restores rs, so all three see
      // the same input.
      appendEdgeCode(aSourceSFCT, aAppendArguments, aDepth, aResultMode, 0, 1);
      appendEdgeCode(aSourceSFCT, aAppendArguments, aDepth, aResultMode, 1, 2);
      appendEdgeCode(aSourceSFCT, aAppendArguments, aDepth, aResultMode, 2, 0);
      aSourceSFCT.add(prefix + "if ( ( rs >= " + parseValue(0) + " ) && ( rs < " + len + " ) &&" +
                      " pointInsideTriangle( " + point0 + ", " + point1 + ", " + point2 + ", t_vec2( rs, t ) ) ) {\n");
    } else {
      aSourceSFCT.add(prefix + "if ( pointInsideTriangle( " + point0 + ", " + point1 + ", " + point2 + ", t_vec2( rs, t ) ) ) {\n");
    }

    // Inside the triangle the fill texture or colour is assigned; with a halo, a second assignment
    // with haloColor and the final flag set to true follows in the same branch.
    aSourceSFCT.addAll(assignColor(fillTexture, fillColor, aDepth + 1, aAppendArguments, aResultMode, false));
    if (haloThickness > 0) {
      aSourceSFCT.addAll(assignColor(haloColor, aDepth + 1, aAppendArguments, aResultMode, true));
    }
    aSourceSFCT.add(prefix + "}\n");

    // Both branches call pointInsideTriangle, so that helper is registered to be added to the
    // generated source.
    aAppendArguments.getMethodsToAdd().add(StrokeMethod.POINT_INSIDE_TRIANGLE);

    return true;
  }

  /**
   * Emits a halo line along one edge. The endpoints are ordered by x so the segment runs towards
   * increasing rs, rs is shifted so the segment starts at 0, and a line segment is appended before
   * rs is restored. Example: an edge from x = 4 to x = 1 is swapped to start at 1, with length 3.
   */
  private void appendEdgeCode(List<String> aSourceSFCT, TLinComplexStrokeUtil.AppendArguments aAppendArguments, int aDepth, TLinComplexStrokeUtil.ResultMode aResultMode, int aI0, int aI1) {
    if (xs[aI0] > xs[aI1]) {
      int tmp = aI1;
      aI1 = aI0;
      aI0 = tmp;
    }
    double length = xs[aI1] - xs[aI0];
    double lengthFixed = 0, lengthRelative = 0;
    String prefix = TLinComplexStrokeUtil.prefix(aDepth);
    aSourceSFCT.add(prefix + "{");
    // The original rs is saved inside its own brace block, so each of the three edge blocks can
    // declare orig_rs_ft without clashing and later strokes still see the unshifted rs.
    aSourceSFCT.add(prefix + "  t_fp orig_rs_ft = rs;");
    if (relativeCoordinates) {
      lengthRelative = length;
      aSourceSFCT.add(prefix + "  rs -= " + parseValue(xs[aI0] - minX) + " * aMaxU;");
    } else {
      lengthFixed = length;
      aSourceSFCT.add(prefix + "  rs -= " + parseValue(xs[aI0] - minX) + ";");
    }
    // The width passed is twice haloThickness; the edge length goes into the fixed or the relative
    // slot to match the coordinate mode.
    LineComplexStroke.appendLineSegment(aSourceSFCT, lengthFixed, lengthRelative, ys[aI0], ys[aI1], 2 * haloThickness, haloColor, null, aAppendArguments, aDepth + 1, aResultMode, true);
    aSourceSFCT.add(prefix + "  rs = orig_rs_ft;");
    aSourceSFCT.add(prefix + "}");

  }

  @Override
  protected ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // The halo is handled by a HaloTexturedStroke wrapper here; only scaled builds a triangle with
    // its own haloThickness.
    return new HaloTexturedStroke(this, aSizeFactor, aHaloThickness, aHaloColor);
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Relative x values are fractions, so they keep their value; fixed x values, all y values and
    // the halo are scaled, and filtering is off. Example: factor 2 turns fixed xs {0, 4, 2} into
    // {0, 8, 4} and halo 1 into 2.
    return new FilledTriangleStroke(
        xs[0] * (relativeCoordinates ? 1 : aSizeFactor), ys[0] * aSizeFactor,
        xs[1] * (relativeCoordinates ? 1 : aSizeFactor), ys[1] * aSizeFactor,
        xs[2] * (relativeCoordinates ? 1 : aSizeFactor), ys[2] * aSizeFactor,
        relativeCoordinates,
        fillColor,
        fillTexture == null ? null : fillTexture.getIcon(),
        false,
        aHaloThickness * aSizeFactor,
        aHaloColor);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null || getClass() != obj.getClass())
      return false;

    FilledTriangleStroke that = (FilledTriangleStroke) obj;

    if (Double.compare(that.haloThickness, haloThickness) != 0)
      return false;
    if (relativeCoordinates != that.relativeCoordinates)
      return false;
    if (fillColor != null ? !fillColor.equals(that.fillColor) : that.fillColor != null)
      return false;
    // Icons are compared by reference, which matches the identityHashCode used in hashCode.
    ILcdIcon fillIcon = fillTexture == null ? null : fillTexture.getIcon();
    ILcdIcon otherFillIcon = that.fillTexture == null ? null : that.fillTexture.getIcon();
    if (fillIcon != otherFillIcon)
      return false;
    if (haloColor != null ? !haloColor.equals(that.haloColor) : that.haloColor != null)
      return false;
    if (!Arrays.equals(xs, that.xs))
      return false;
    //noinspection RedundantIfStatement
    if (!Arrays.equals(ys, that.ys))
      return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Mixes the fields equals compares using the usual multiply-by-31 scheme, so equal strokes
    // hash alike.
    int result = (xs != null ? Arrays.hashCode(xs) : 0);
    result = 31 * result + (ys != null ? Arrays.hashCode(ys) : 0);
    result = 31 * result + (relativeCoordinates ? 1 : 0);
    result = 31 * result + (fillColor != null ? fillColor.hashCode() : 0);
    ILcdIcon fillIcon = fillTexture == null ? null : fillTexture.getIcon();
    result = 31 * result + (fillIcon != null ? System.identityHashCode(fillIcon) : 0);
    long temp;
    temp = Double.doubleToLongBits(haloThickness);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (haloColor != null ? haloColor.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Reports the coordinate mode, coordinates and fill colour; the halo and the icon are not
    // included.
    return "FilledTriangle{" + "RelativeCoordinates=" + this.relativeCoordinates
           + ", Xs=" + Arrays.toString(this.xs) + ", Ys=" + Arrays.toString(this.ys)
           + ", FillColor=" + TLinComplexStrokeUtil.formatColor(fillColor)
           + '}';
  }
}
