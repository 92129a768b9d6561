/*
 * Defines a straight stroke segment from (0, fY0) to (length, fY1) across the stroke. It is drawn
 * with a line width, a color or icon, and an optional outline. paint strokes the segment with
 * round caps in Java2D. appendShader emits an outline pass and then the main pass through the
 * static appendSegmentShader. That method chooses one of three fragment tests by the segment's
 * shape and registers the helper function the test calls in the ShaderContext features. scaled
 * multiplies every size, and withStyle wraps the segment in a HaloStroke.
 */
package com.luciad.view.lightspeed.stroke;

import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeMethod;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.List;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.complexstroke2.LayerSource;
import com.luciad.internal.view.complexstroke2.PaintContext;
import com.luciad.internal.view.complexstroke2.ShaderContext;
import com.luciad.internal.view.complexstroke2.ShaderSnippets;

class Line extends ALspComplexStroke {

  private final double fLength;
  private final double fRelativeLength;
  /**
   * Offsets across the stroke at the start and end of the segment; when they are equal, the
   * segment is parallel to the baseline.
   */
  private final double fY0;
  private final double fY1;
  private final double fLineWidth;
  private final Color fColor;
  private final IconHolder fIcon;
  /**
   * Zero for instances built with the package-private constructor; negative values are treated as
   * zero in the extent methods.
   */
  private final double fOutlineWidth;
  private final Color fOutlineColor;

  /**
   * Builds a line without an outline, so the outline pass in appendShader is skipped because the
   * outline color is null.
   */
  Line(double aLength, double aRelativeLength, double aY0, double aY1, double aLineWidth, Color aColor, ILcdIcon aIcon) {
    this(aLength, aRelativeLength, aY0, aY1, aLineWidth, aColor, aIcon, false, 0, null);
  }

  private Line(double aLength, double aRelativeLength, double aY0, double aY1, double aLineWidth, Color aColor, ILcdIcon aIcon,
               boolean aFiltered, double aOutlineWidth, Color aOutlineColor) {
    // Zero is accepted for either length; only negative values are rejected.
    if (aLength < 0) {
      throw new IllegalArgumentException("Fixed length should be a positive value.");
    }
    if (aRelativeLength < 0) {
      throw new IllegalArgumentException("Relative length should be a positive value.");
    }
    fLength = aLength;
    fRelativeLength = aRelativeLength;
    fY0 = aY0;
    fY1 = aY1;
    fLineWidth = aLineWidth;
    fColor = aColor;
    fIcon = aIcon != null ? new IconHolder(aIcon, aFiltered, true) : null;
    fOutlineWidth = aOutlineWidth;
    fOutlineColor = aOutlineColor;
  }

  @Override
  public double getLength(double aScale) {
    return fLength;
  }

  @Override
  double getRelativeLength(double aScale) {
    return fRelativeLength;
  }

  @Override
  public double getMaxExtent(double aScale) {
    // For y0 = −2, y1 = 3, width 2 and outline 1, the maximum is 3 + 1 + 1 = 5 and getMinExtent
    // gives −2 − 1 − 1 = −4.
    return Math.max(fY0, fY1) + fLineWidth / 2 + Math.max(0, fOutlineWidth);
  }

  @Override
  double getMinExtent(double aScale) {
    return Math.min(fY0, fY1) - fLineWidth / 2 - Math.max(0, fOutlineWidth);
  }

  @Override
  public double getStartOffset(double aScale) {
    return -getOutlineOffset(aScale);
  }

  @Override
  public double getOutlineOffset(double aScale) {
    return fLineWidth / 2 + Math.max(0, fOutlineWidth);
  }

  @Override
  boolean isFillable() {
    return true;
  }

  @Override
  boolean isStretchable() {
    return true;
  }

  @Override
  void paint(Graphics2D aGraphics2D) {
    ShaderSnippets.setIconTexturePaint(aGraphics2D, fIcon == null ? null : fIcon.getIcon(), fColor);
    // Round caps reach half the width beyond both ends, like the end-point distance tests in the
    // shader.
    aGraphics2D.setStroke(new BasicStroke((float) fLineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    aGraphics2D.draw(new Line2D.Double(0, fY0, fLength, fY1));
  }

  @Override
  public boolean appendShader(List<String> aShader, ShaderContext aCtx, int aIndent, PaintContext aPaintContext, double aLeftLimit, double aRightLimit, double aBottomLimit, double aTopLimit, boolean aSkipLeft, boolean aSkipRight, boolean aSkipBottom, boolean aSkipTop, boolean aNoLoop, boolean aFillPartialPattern) {
    String ind = ShaderSnippets.indent(aIndent);
    aShader.add(ind + "// Line" + "\n");
    // The outline is emitted only when an outline color is set and the combined width is positive.
    // Its width is the line width plus the outline on both sides, so width 4 with outline 1 gives
    // 6. It is emitted before the main pass.
    if (fOutlineColor != null) {
      double width = fLineWidth + 2 * fOutlineWidth;
      if (width > 0) {
        appendSegmentShader(aShader, fLength, fRelativeLength, fY0, fY1, width, fOutlineColor, null, aCtx, aIndent, aPaintContext, true);
      }
    }
    appendSegmentShader(aShader, fLength, fRelativeLength, fY0, fY1, fLineWidth, fColor, fIcon, aCtx, aIndent, aPaintContext, false);
    return true;
  }

  static void appendSegmentShader(List<String> aShader, double aLength, double aRelativeLength, double aStartOffset, double aEndOffset, double aLineWidth, Color aColor, LayerSource aIcon, ShaderContext aCtx, int aIndent, PaintContext aPaintContext, boolean aNeedsPadding) {
    // topLimit is the smaller offset and bottomLimit the larger one; pad is half the line width.
    double topLimit = Math.min(aStartOffset, aEndOffset);
    double bottomLimit = Math.max(aStartOffset, aEndOffset);
    double pad = aLineWidth / 2;
    String ind = ShaderSnippets.indent(aIndent);
    String rsEnd = ShaderSnippets.offsetExpression(aLength, aRelativeLength);

    // When the segment is parallel to the baseline, a fragment qualifies if it lies in the band |t
    // − offset| < pad between rs = 0 and the end, or within pad of either end point. For example,
    // offset 2 and width 4 give the band 0 < t < 4.
    if (aStartOffset == aEndOffset) {
      aShader.add(ind + "if ( t > " + ShaderSnippets.fpLiteral(topLimit - pad) + " && t < " + ShaderSnippets.fpLiteral(topLimit + pad) + " && ( ( rs >= " + ShaderSnippets.fpLiteral(0) + " && rs <= " + rsEnd + " ) || ( rs < " + ShaderSnippets.fpLiteral(0) + " && withinDistanceOfPoint( t_vec2( rs, t ), t_vec2( " + ShaderSnippets.fpLiteral(0) + ", " + ShaderSnippets.fpLiteral(topLimit) + " ), " + ShaderSnippets.fpLiteral(pad) + " ) ) || ( rs > " + rsEnd + " && withinDistanceOfPoint( t_vec2( rs, t ), t_vec2( " + rsEnd + ", " + ShaderSnippets.fpLiteral(topLimit) + " ), " + ShaderSnippets.fpLiteral(pad) + " ) ) ) ) {" + "\n");
      // Records that the emitted code calls withinDistanceOfPoint, so the context knows about the
      // helper.
      aCtx.getFeatures().add(StrokeMethod.WITHIN_DISTANCE_OF_POINT);
    }
    else if (aLength == 0 && aRelativeLength == 0) {
      aShader.add(ind + "if ( rs >= " + ShaderSnippets.fpLiteral(-pad) + " && rs <= " + ShaderSnippets.fpLiteral(pad) + " && ( ( t > " + ShaderSnippets.fpLiteral(topLimit) + " && t < " + ShaderSnippets.fpLiteral(bottomLimit) + " ) || ( t < " + ShaderSnippets.fpLiteral(topLimit) + " && withinDistanceOfPoint( t_vec2( rs, t ), t_vec2( " + ShaderSnippets.fpLiteral(0) + ", " + ShaderSnippets.fpLiteral(topLimit) + " ), " + ShaderSnippets.fpLiteral(pad) + " ) ) || ( t > " + ShaderSnippets.fpLiteral(bottomLimit) + " && withinDistanceOfPoint( t_vec2( rs, t ), t_vec2( " + ShaderSnippets.fpLiteral(0) + ", " + ShaderSnippets.fpLiteral(bottomLimit) + " ), " + ShaderSnippets.fpLiteral(pad) + " ) ) ) ) {" + "\n");
      aCtx.getFeatures().add(StrokeMethod.WITHIN_DISTANCE_OF_POINT);
    }
    else {
      // The general sloped case relies on a single distance-to-segment test against the line
      // through both end points.
      aShader.add(ind + "if ( withinDistanceOfLineSegment( t_vec2( " + ShaderSnippets.fpLiteral(0) + ", " + ShaderSnippets.fpLiteral(aStartOffset) + " ), t_vec2( " + rsEnd + ", " + ShaderSnippets.fpLiteral(aEndOffset) + " ), t_vec2( rs, t ), " + ShaderSnippets.fpLiteral(pad) + " ) ) {" + "\n");
      aCtx.getFeatures().add(StrokeMethod.WITHIN_DISTANCE_OF_LINE_SEGMENT);
    }
    // The color or icon statements sit one indent deeper, inside the chosen if block that the next
    // line closes.
    aShader.addAll(ShaderSnippets.buildTextureStatements(aIcon, aColor, aIndent + 1, aCtx, aPaintContext, aNeedsPadding));
    aShader.add(ind + "}" + "\n");
  }

  @Override
  protected ALspComplexStroke withStyle(double aScale, double aOutlineWidth, Color aOutlineColor) {
    return new HaloStroke(this, aScale, aOutlineWidth, aOutlineColor);
  }

  @Override
  ALspComplexStroke scaled(double aScale, double aOutlineWidth, Color aOutlineColor) {
    return new Line(fLength * aScale, fRelativeLength, fY0 * aScale, fY1 * aScale, fLineWidth * aScale,
                    fColor, fIcon == null ? null : fIcon.getIcon(), false, aOutlineWidth * aScale, aOutlineColor);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Line line = (Line) o;

    if (Double.compare(line.fOutlineWidth, fOutlineWidth) != 0) return false;
    if (Double.compare(line.fLength, fLength) != 0) return false;
    if (Double.compare(line.fRelativeLength, fRelativeLength) != 0) return false;
    if (Double.compare(line.fLineWidth, fLineWidth) != 0) return false;
    if (Double.compare(line.fY0, fY0) != 0) return false;
    if (Double.compare(line.fY1, fY1) != 0) return false;
    if (fColor != null ? !fColor.equals(line.fColor) : line.fColor != null) return false;
    // Icons are compared by reference, matching the System.identityHashCode used in hashCode.
    if ((fIcon == null ? null : fIcon.getIcon()) != (line.fIcon == null ? null : line.fIcon.getIcon())) return false;
    if (fOutlineColor != null ? !fOutlineColor.equals(line.fOutlineColor) : line.fOutlineColor != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    temp = Double.doubleToLongBits(fLength);
    result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fRelativeLength);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fY0);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fY1);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fLineWidth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (fColor != null ? fColor.hashCode() : 0);
    ILcdIcon icon = fIcon == null ? null : fIcon.getIcon();
    result = 31 * result + (icon != null ? System.identityHashCode(icon) : 0);
    temp = Double.doubleToLongBits(fOutlineWidth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (fOutlineColor != null ? fOutlineColor.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "Line" + "{" + ShaderSnippets.lengthDescription(fLength, fRelativeLength) + ", Y0=" + fY0 + ", Y1=" + fY1 + ", LineWidth=" + fLineWidth + ", Color=" + ShaderSnippets.colorToString(fColor) + '}';
  }
}
